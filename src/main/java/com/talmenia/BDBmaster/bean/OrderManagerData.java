/*
 * Holds one entry of order-management data as nine text fields. Three getters, for
 * OrderStatePerson, RealName and orderDescription, return "" instead of null. The others return
 * whatever was stored, null included. The class is not Serializable.
 */
package com.talmenia.BDBmaster.bean;

import android.text.TextUtils;

public class OrderManagerData {
	private String ImageUrl;
	private String OrderBudget;
	private String OrderNum;
	private String OrderState;
	/**
	 * OrderState and OrderStateCode are separate strings set independently. Nothing here keeps
	 * them consistent with each other.
	 */
	private String OrderStateCode;
	private String RealName;
	private String orderDescription;
	private String OrderStatePerson;
	private String BidId;
	
	
	public String getBidId() {
		return BidId;
	}
	public void setBidId(String bidId) {
		BidId = bidId;
	}
	/**
	 * TextUtils.isEmpty treats null and "" alike, so the result is "" for both and the stored text
	 * otherwise. The same rule applies to getRealName and getOrderDescription.
	 */
	public String getOrderStatePerson() {
		return TextUtils.isEmpty(OrderStatePerson) ? "":OrderStatePerson;
	}
	public void setOrderStatePerson(String orderStatePerson) {
		OrderStatePerson = orderStatePerson;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getOrderBudget() {
		return OrderBudget;
	}
	public void setOrderBudget(String orderBudget) {
		OrderBudget = orderBudget;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getOrderStateCode() {
		return OrderStateCode;
	}
	public void setOrderStateCode(String orderStateCode) {
		OrderStateCode = orderStateCode;
	}
	public String getRealName() {
		return TextUtils.isEmpty(RealName) ? "":RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getOrderDescription() {
		return TextUtils.isEmpty(orderDescription) ?"":orderDescription;
	}
	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}
	
	
}
