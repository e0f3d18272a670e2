/*
 * Holds one message's title, contents and send time as strings, plus a flag that exists only on
 * the client.
 */
package com.talmenia.BDBmaster.bean;

/**
 * 消息; 字段名与GetMessageList返回的键同名
 */
public class MassageDeal {
	private String Title;
	private String Contents;
	private String SendTime;
	/**
	 * Defaults to false, so each newly built message starts unselected.
	 */
	private boolean delete;//删除模式下是否选中, 只在客户端使用

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String contents) {
		Contents = contents;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
