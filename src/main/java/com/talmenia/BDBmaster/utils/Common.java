/*
 * Reads the app's own versionName from PackageManager using its own package name, and returns an
 * empty string if that lookup throws NameNotFoundException.
 */
package com.talmenia.BDBmaster.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Common {
	/**
	 * 当前版本名(versionName), 取不到时返回""
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
