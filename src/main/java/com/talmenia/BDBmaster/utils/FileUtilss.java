/*
 * Measures a file or folder tree in bytes and formats the total with a B, KB, MB or GB unit,
 * deletes a folder tree, and writes a string to a file as UTF-8. getSize and deleteAll both
 * recurse through listFiles.
 */
package com.talmenia.BDBmaster.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;

/**
 * 文件工具: 缓存大小、删除目录、写文本
 */
public class FileUtilss {

	/**
	 * 文件或目录的大小, 自动换算成B/KB/MB/GB; 不存在或为空时为"0B"
	 */
	public static String getAutoFileOrFilesSize(String path) {
		long size = getSize(new File(path));
		if (size == 0) {
			return "0B";
		}
		// Example: 1536 bytes is below 1048576, so it prints as 1536 / 1024 = 1.5 with two
		// decimals, giving "1.50KB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/**
	 * Adds up the lengths of plain files below the path; a missing path or unreadable folder
	 * returns null from listFiles and counts as 0.
	 */
	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录及其中所有文件; 目录被删掉时返回true, 目录不存在或里面没有内容时返回false
	 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		// The test is on the byte total, so a folder that holds only empty files or empty
		// subfolders counts as empty and is not deleted.
		if (!dir.isDirectory() || getSize(dir) == 0) {
			return false;
		}
		deleteAll(dir);
		return !dir.exists();
	}

	/**
	 * Deletes children depth first, because File.delete only removes a folder once it is empty.
	 */
	private static void deleteAll(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteAll(f);
			}
		}
		file.delete();
	}

	/**
	 * 把文本写入文件(UTF-8, 覆盖), 需要时创建上级目录
	 */
	public static void WriteTxtFile(String content, String filePath) {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
