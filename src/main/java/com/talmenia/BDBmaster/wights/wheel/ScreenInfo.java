/*
 * Reads the default display's metrics once in the constructor and reports the screen height in
 * pixels from that snapshot.
 */
package com.talmenia.BDBmaster.wights.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenInfo {
	private final DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
