/*
 * Reads and writes keys in one private SharedPreferences file named FILE_NAME. put picks the typed
 * setter from the value's runtime class and commits immediately.
 */
package com.talmenia.BDBmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具, 所有数据存在同一个文件
 */
public class SPUtil {
	private static final String FILE_NAME = "BDBmaster";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存; null当作字符串保存(即删除该键)
	 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Types without their own branch, such as Double or String, are stored as toString
			// text, so Double 1.5 becomes the string "1.5".
			editor.putString(key, value == null ? null : value.toString());
		}
		// commit writes synchronously on the calling thread; its boolean result is dropped.
		editor.commit();
	}

	/** 默认"" */
	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	/** 默认0 */
	public static int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	/** 默认false */
	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}
}
