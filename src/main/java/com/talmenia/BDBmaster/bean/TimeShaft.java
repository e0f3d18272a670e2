/*
 * Plain holder for one timeline entry: two strings with getters and setters and no logic.
 */
package com.talmenia.BDBmaster.bean;

/**
 * 时间轴的一项: 标题和内容
 */
public class TimeShaft {
	private String title;
	private String msg;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
