/*
 * Answers province and city lookups by reading the bundled area file from the start on every call
 * and keeping the rows whose parent code matches. getProvince and getCity differ only in the
 * parent code they pass to query, and no result is cached between calls.
 */
package com.talmenia.BDBmaster.db;

import android.content.Context;

import com.talmenia.BDBmaster.bean.Area;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 省市数据: 读取assets/area.txt, 每行 "代码,名称,上级代码", 省份的上级代码为0, #开头的行为注释
 */
public class DBhelper {
	private static final String FILE_NAME = "area.txt";
	private Context context;

	public DBhelper(Context context) {
		this.context = context;
	}

	/** 全部省级行政区 */
	public ArrayList<Area> getProvince() {
		return query("0");
	}

	/** 某省份下的城市 */
	public ArrayList<Area> getCity(String provinceCode) {
		return query(provinceCode);
	}

	private ArrayList<Area> query(String parentCode) {
		ArrayList<Area> areas = new ArrayList<Area>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(FILE_NAME), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line a,b,0 splits into three parts and is returned by getProvince. A line with
				// a missing or extra comma has the wrong length and is skipped.
				String[] item = line.trim().split(",");
				if (!line.startsWith("#") && item.length == 3 && item[2].equals(parentCode)) {
					areas.add(new Area(item[0], item[1], item[2]));
				}
			}
		} catch (IOException e) {
			// On a read error the rows gathered so far are still returned, so a caller can get a
			// partial or empty list.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return areas;
	}
}
