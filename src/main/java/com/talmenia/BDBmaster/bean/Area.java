/*
 * Holds the code, name and parent code of one province or city row, none of which change after
 * construction. Only code and name have getters; parentCode appears only in toString.
 */
package com.talmenia.BDBmaster.bean;

/**
 * 省份或城市(DBhelper从assets/area.txt读出)
 */
public class Area {
	private String code;
	private String name;
	private String parentCode;

	public Area(String code, String name, String parentCode) {
		this.code = code;
		this.name = name;
		this.parentCode = parentCode;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "Area [code=" + code + ", name=" + name + ", parentCode=" + parentCode + "]";
	}
}
