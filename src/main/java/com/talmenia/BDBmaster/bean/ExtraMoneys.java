/*
 * Plain Serializable holder for one extra charge, with a getter and setter for every field. No
 * method computes anything, so allPrices is whatever the caller sets and is not derived from price
 * and num.
 */
package com.talmenia.BDBmaster.bean;

import java.io.Serializable;

/**
 * 额外费用的一项; 序列化保存在缓存目录的 <orderNum>.ser
 */
public class ExtraMoneys implements Serializable {
	/**
	 * Fixing the id keeps already saved .ser files readable after compatible field changes.
	 * Changing it makes every stored entry fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String mod;//人工, 辅助材料, 辅助设备
	private String name;
	/**
	 * price, num and allPrices are doubles, so sums can pick up binary rounding; for example, 0.1
	 * + 0.2 gives 0.30000000000000004.
	 */
	private double price;
	private double num;
	private String days;
	private String model;
	private double allPrices;
	private String someThing;//说明
	/**
	 * pic1 to pic3 are independent slots, and any slot that is never set stays null.
	 */
	private String pic1;//Base64图片
	private String pic2;
	private String pic3;

	public String getMod() {
		return mod;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public double getAllPrices() {
		return allPrices;
	}

	public void setAllPrices(double allPrices) {
		this.allPrices = allPrices;
	}

	public String getSomeThing() {
		return someThing;
	}

	public void setSomeThing(String someThing) {
		this.someThing = someThing;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}
}
