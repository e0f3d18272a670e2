/*
 * Sends messages to android.util.Log only while isDebug is true; a null message is logged as the
 * text "null".
 */
package com.talmenia.BDBmaster.utils;

import android.util.Log;

/**
 * 日志开关
 */
public class LogUtil {
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
