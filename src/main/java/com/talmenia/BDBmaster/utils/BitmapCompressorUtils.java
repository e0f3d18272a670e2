/*
 * Writes a Bitmap as a PNG file into the Constants.FILEPATH_PHOTO folder, creating that folder
 * first if needed, and returns whether the encoding succeeded.
 */
package com.talmenia.BDBmaster.utils;

import android.graphics.Bitmap;

import com.talmenia.BDBmaster.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapCompressorUtils {

	/**
	 * 把图片以PNG保存到 Constants.FILEPATH_PHOTO/fileName; 成功返回true
	 */
	public static boolean saveBitmapToSD(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(Constants.FILEPATH_PHOTO);
		// If mkdirs fails, the FileOutputStream constructor throws FileNotFoundException, which is
		// an IOException, and the method returns false.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
