/*
 * Shows a caller-supplied Dialog as a bare spinner over a transparent window, and dismisses it
 * only while it is showing.
 */
package com.talmenia.BDBmaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class DialogUtils {

	/**
	 * 以转圈的样式显示传入的对话框
	 */
	public static void showDialog(Context context, Dialog dialog) {
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(new ProgressBar(context));
	}

	/**
	 * 关闭对话框; null或未显示时不做任何事
	 */
	public static void cenclDialog(Dialog dialog) {
		// A second call finds the dialog no longer showing and does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
