/*
 * Drives three wheel views from a date-picker layout as a year/month/day selector, keeping the
 * choice in the year, 0-based month and day fields. initDateTimePicker must be called once before
 * getTime(); it fills the wheels, selects the given date and registers listeners that update the
 * fields on each selection. A year or month change goes through updateDays, which rebuilds the day
 * wheel only when the month's length changes.
 */
package com.talmenia.BDBmaster.wights.wheel;

import android.view.View;

import com.talmenia.BDBmaster.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年月日选择：dialog_timepicker 中的三个 DialogWheelView。月份按 Calendar 从 0 开始传入；
 * 年或月变化时按当月天数重建日列表。getTime() 返回 yyyy-MM-dd。
 */
public class WheelMain {
	private static final int START_YEAR = 1950;
	private static final int END_YEAR = 2100;

	// 屏幕高度，由调用方设置
	public int screenheight;
	private final DialogWheelView wv_year;
	private final DialogWheelView wv_month;
	private final DialogWheelView wv_day;
	private int startYear;
	private int year;
	private int month;
	private int day;
	private int dayCount;

	public WheelMain(View view) {
		wv_year = (DialogWheelView) view.findViewById(R.id.wv_timepicker_year);
		wv_month = (DialogWheelView) view.findViewById(R.id.wv_timepicker_month);
		wv_day = (DialogWheelView) view.findViewById(R.id.wv_timepicker_day);
	}

	public void initDateTimePicker(int year, int month, int day) {
		// The range widens to include the given year, e.g. 1940 makes the list start at 1940; a
		// year's wheel index is then year - startYear.
		startYear = Math.min(START_YEAR, year);
		int endYear = Math.max(END_YEAR, year);
		this.year = year;
		this.month = month;
		List<String> years = new ArrayList<String>();
		for (int i = startYear; i <= endYear; i++) {
			years.add(i + "年");
		}
		List<String> months = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			months.add(i + "月");
		}
		wv_year.setOffset(2);
		wv_year.setItems(years);
		wv_year.setSeletion(year - startYear);
		wv_month.setOffset(2);
		wv_month.setItems(months);
		wv_month.setSeletion(month);
		wv_day.setOffset(2);
		this.day = day;
		// Resetting dayCount to 0 forces updateDays to build the day list on this first call,
		// since no month has 0 days.
		dayCount = 0;
		updateDays();
		wv_year.setOnWheelViewListener(new DialogWheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				WheelMain.this.year = startYear + selectedIndex;
				updateDays();
			}
		});
		wv_month.setOnWheelViewListener(new DialogWheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				WheelMain.this.month = selectedIndex;
				updateDays();
			}
		});
		wv_day.setOnWheelViewListener(new DialogWheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				WheelMain.this.day = selectedIndex + 1;
			}
		});
	}

	/** 当月天数变化时重建日列表，日期超出则取当月最后一天 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and day 1 set next decide
		// the month's length.
		c.clear();
		c.set(year, month, 1);
		int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Same length as the current list means the wheel already holds the right days, so the
		// selection is left as it is.
		if (count == dayCount) {
			return;
		}
		dayCount = count;
		// Keeps the chosen day inside the new month, e.g. day 31 followed by February 2023 gives
		// 28.
		day = Math.max(1, Math.min(day, count));
		List<String> days = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			days.add(i + "日");
		}
		wv_day.setItems(days);
		wv_day.setSeletion(day - 1);
	}

	public String getTime() {
		// month + 1 turns the 0-based month back into 1 to 12, e.g. year 2024, month 1 and day 5
		// give 2024-02-05.
		return String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
	}
}
