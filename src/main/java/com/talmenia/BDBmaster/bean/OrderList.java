/*
 * Holds one row of an order list as eleven text fields with plain getters and setters. It does not
 * implement Serializable, and none of its getters replaces null, so getOrderTitle here can return
 * null where OrderDetail's returns "".
 */
package com.talmenia.BDBmaster.bean;

public class OrderList {
	private String Distance;
	private String orderAddress;
	private String orderBudget;
	private String orderDescription;
	private String orderTime;
	private String orderTimeDeline;
	private String ordersNum;
	private String userName;
	private String imgUrl;
	private String orderbounty;
	private String orderTitle;  //标题
	public String getOrderTitle() {
		return orderTitle;
	}
	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}
	public String getOrderbounty() {
		return orderbounty;
	}
	public void setOrderbounty(String orderbounty) {
		this.orderbounty = orderbounty;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getOrderAddress() {
		return orderAddress;
	}
	public void setOrderAddress(String orderAddress) {
		this.orderAddress = orderAddress;
	}
	public String getOrderBudget() {
		return orderBudget;
	}
	public void setOrderBudget(String orderBudget) {
		this.orderBudget = orderBudget;
	}
	public String getOrderDescription() {
		return orderDescription;
	}
	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderTimeDeline() {
		return orderTimeDeline;
	}
	public void setOrderTimeDeline(String orderTimeDeline) {
		this.orderTimeDeline = orderTimeDeline;
	}
	public String getOrdersNum() {
		return ordersNum;
	}
	public void setOrdersNum(String ordersNum) {
		this.ordersNum = ordersNum;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
	/**
	 * Prints eight fields in declaration order; imgUrl, orderbounty and orderTitle are not
	 * included. String concatenation renders an unset field as the text null. For example, a fresh
	 * instance prints "OrderList [Distance=null, orderAddress=null, …, userName=null]".
	 */
	@Override
	public String toString() {
		return "OrderList [Distance=" + Distance + ", orderAddress="
				+ orderAddress + ", orderBudget=" + orderBudget
				+ ", orderDescription=" + orderDescription + ", orderTime="
				+ orderTime + ", orderTimeDeline=" + orderTimeDeline
				+ ", ordersNum=" + ordersNum + ", userName=" + userName + "]";
	}
	
	
	
}
