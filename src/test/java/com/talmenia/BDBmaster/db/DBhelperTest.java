/*
 * Checks DBhelper's province and city lists against the bundled area data: the province count and
 * some known codes, cities picked by province code, a municipality's single city and an unknown
 * code.
 */
package com.talmenia.BDBmaster.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenia.BDBmaster.bean.Area;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * DBhelper: 省份和某省份的城市
 */
@RunWith(RobolectricTestRunner.class)
public class DBhelperTest {

	private static String names(ArrayList<Area> areas) {
		StringBuilder sb = new StringBuilder();
		for (Area area : areas) {
			// Code and name are joined with no separator, as in "110000北京市 ", so each contains
			// check matches a code and its name together.
			sb.append(area.getCode()).append(area.getName()).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void provincesAndTheirCities() {
		DBhelper helper = new DBhelper(RuntimeEnvironment.getApplication());
		ArrayList<Area> provinces = helper.getProvince();
		assertEquals(34, provinces.size());
		String all = names(provinces);
		assertTrue(all, all.contains("110000北京市") && all.contains("440000广东省") && all.contains("810000香港特别行政区"));

		ArrayList<Area> cities = helper.getCity("440000");
		assertEquals(21, cities.size());
		String guangdong = names(cities);
		assertTrue(guangdong, guangdong.contains("440100广州市") && guangdong.contains("440300深圳市"));
		for (Area city : cities) {
			// Every city returned for 440000 shares the "44" prefix of its province.
			assertTrue(city.getCode(), city.getCode().startsWith("44"));
		}
		// 直辖市只有同名的一个城市
		assertEquals("北京市", helper.getCity("110000").get(0).getName());
		assertEquals(1, helper.getCity("110000").size());
		// An unknown province code gives an empty list rather than null or an exception.
		assertEquals(0, helper.getCity("999999").size());
	}
}
