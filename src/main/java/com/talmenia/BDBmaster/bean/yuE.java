/*
 * Holds one balance entry: the amount and name as strings, plus a nested somethings with a date
 * and a note. Nothing here parses or validates any of them.
 */
package com.talmenia.BDBmaster.bean;

/**
 * 余额明细: 一条收入及其说明
 */
public class yuE {
	private String money;
	private String name;
	/**
	 * Stays null until setS is called.
	 */
	private somethings s;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public somethings getS() {
		return s;
	}

	public void setS(somethings s) {
		this.s = s;
	}

	/**
	 * 说明: 日期和内容
	 */
	public static class somethings {
		/**
		 * Kept as plain text; no date format is enforced.
		 */
		private String date;
		private String say;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getSay() {
			return say;
		}

		public void setSay(String say) {
			this.say = say;
		}
	}
}
