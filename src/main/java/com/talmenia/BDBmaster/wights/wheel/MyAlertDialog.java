/*
 * Builds an iOS-style dialog in code, without a layout file: a white rounded card with a title, a
 * content frame, a hairline and a bottom row of two buttons. builder() must run first, because it
 * creates every view and the Dialog that the setters and show() use; a setter called before it
 * would find null fields. The title and both buttons start GONE and are made visible only by their
 * setters, so only the parts that were set appear. show() decides on the divider between the
 * buttons just before showing, from which buttons were made visible.
 */
package com.talmenia.BDBmaster.wights.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿 iOS 的对话框：标题、自定义内容、底部取消/确定按钮。
 * 用法：new MyAlertDialog(ctx).builder().setTitle(..).setView(..).setNegativeButton(..).setPositiveButton(..)，再 show()。
 * 按钮点击先关闭对话框，再调用传入的监听。
 */
public class MyAlertDialog {
	private static final int COLOR_BUTTON = 0xFF037BFF;
	/**
	 * Shared by the horizontal rule above the buttons and the vertical rule between them.
	 */
	private static final int COLOR_LINE = 0xFFDDDDDD;

	private final Context context;
	private Dialog dialog;
	private TextView tv_title;
	private FrameLayout fl_content;
	private TextView bt_neg;
	private TextView bt_pos;
	private View v_line;
	/**
	 * Captured in builder(); dp() reads it, so dp() returns 0 for any input before builder() has
	 * run.
	 */
	private float density;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		density = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(10 * density);
		root.setBackgroundDrawable(bg);

		tv_title = new TextView(context);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setPadding(0, dp(15), 0, dp(10));
		tv_title.setVisibility(View.GONE);
		root.addView(tv_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		fl_content = new FrameLayout(context);
		root.addView(fl_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(COLOR_LINE);
		// The height is 1 raw pixel, not scaled by density, so the rule stays a hairline at every
		// density.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout ll_buttons = new LinearLayout(context);
		bt_neg = createButton();
		v_line = new View(context);
		v_line.setBackgroundColor(COLOR_LINE);
		v_line.setVisibility(View.GONE);
		bt_pos = createButton();
		// Width 0 with weight 1 on both buttons splits the row evenly; when one button stays GONE,
		// the other takes the full width.
		ll_buttons.addView(bt_neg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ll_buttons.addView(v_line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		ll_buttons.addView(bt_pos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(ll_buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// A transparent window background lets the rounded corners of root show instead of the
		// default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is 85% of the screen width, e.g. a 1080 px wide screen gives 918 px; the
		// height follows the content.
		window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Replaces any earlier content, so repeated calls keep only the last view.
		fl_content.removeAllViews();
		fl_content.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(bt_neg, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(bt_pos, text, listener);
		return this;
	}

	public void show() {
		// 两个按钮都有时显示中间分隔线
		v_line.setVisibility(bt_neg.getVisibility() == View.VISIBLE && bt_pos.getVisibility() == View.VISIBLE
				? View.VISIBLE : View.GONE);
		dialog.show();
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The wrapper always dismisses first and then forwards the click, so a null listener gives
		// a button that only closes the dialog.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	private TextView createButton() {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(COLOR_BUTTON);
		tv.setPadding(0, dp(12), 0, dp(12));
		tv.setVisibility(View.GONE);
		return tv;
	}

	/**
	 * The cast truncates toward zero, e.g. 15 dp at density 2.75 gives 41.25 and returns 41 px.
	 */
	private int dp(int dp) {
		return (int) (dp * density);
	}
}
