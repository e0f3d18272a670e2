/*
 * Holds a store's details: scalar text fields, a list of listLbtClass image URLs and a list of
 * listServiceClass service entries. Most scalar getters replace a null or empty value with a
 * default chosen per field. That default is "" for text fields and "0" for leavels, chengjiao,
 * shouchu, jxzjinge and jxzbishu. StoreDescription uses its own literal default. StoreId,
 * WorkerId, url and both list getters return null when unset. Neither the outer class nor its
 * nested classes implement Serializable.
 */
package com.talmenia.BDBmaster.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 店铺详情
 */
public class ShopDetial {
	private List<listLbtClass> listLbt; // 轮播图片
	private List<listServiceClass> listService; // 店铺服务
	private String StoreId;
	private String StoreName;
	private String StoreDescription;
	private String WorkerId;
	private String CreateTime;
	private String RealName;
	private String url;
	private String leavels;
	private String address;
	private String phone;
	private String position;
	private String haopingl;
	private String pingfen;
	private String chengjiao;
	private String shouchu;
	private String jxzjinge;
	private String jxzbishu;

	public List<listLbtClass> getListLbt() {
		return listLbt;
	}

	public void setListLbt(List<listLbtClass> listLbt) {
		this.listLbt = listLbt;
	}

	public String getStoreId() {
		return StoreId;
	}

	public void setStoreId(String storeId) {
		StoreId = storeId;
	}

	public String getStoreName() {
		return TextUtils.isEmpty(StoreName) ? "" : StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	/**
	 * Returns the literal "无" rather than "" when the description is null or empty. Code that
	 * tests the result for emptiness will therefore never see an empty description.
	 */
	public String getStoreDescription() {
		return TextUtils.isEmpty(StoreDescription) ? "无" : StoreDescription;
	}

	public void setStoreDescription(String storeDescription) {
		StoreDescription = storeDescription;
	}

	public String getWorkerId() {
		return WorkerId;
	}

	public void setWorkerId(String workerId) {
		WorkerId = workerId;
	}

	public String getCreateTime() {
		return TextUtils.isEmpty(CreateTime) ? "" : CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getRealName() {
		return TextUtils.isEmpty(RealName) ? "" : RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns "0" for null or "", so code that parses the result as a number gets 0 instead of a
	 * NumberFormatException on an empty string. A stored non-numeric value is still returned
	 * unchanged and would still fail to parse.
	 */
	public String getLeavels() {
		return TextUtils.isEmpty(leavels) ? "0" : leavels;
	}

	public void setLeavels(String leavels) {
		this.leavels = leavels;
	}

	public String getAddress() {
		return TextUtils.isEmpty(address) ? "" : address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return TextUtils.isEmpty(phone) ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPosition() {
		return TextUtils.isEmpty(position) ? "" : position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getHaopingl() {
		return TextUtils.isEmpty(haopingl) ? "" : haopingl;
	}

	public void setHaopingl(String haopingl) {
		this.haopingl = haopingl;
	}

	public String getPingfen() {
		return TextUtils.isEmpty(pingfen) ? "" : pingfen;
	}

	public void setPingfen(String pingfen) {
		this.pingfen = pingfen;
	}

	/**
	 * Follows the same "0" default as getLeavels. For example, null gives "0" and "12" gives "12";
	 * getShouchu, getJxzjinge and getJxzbishu behave the same way.
	 */
	public String getChengjiao() {
		return TextUtils.isEmpty(chengjiao) ? "0" : chengjiao;
	}

	public void setChengjiao(String chengjiao) {
		this.chengjiao = chengjiao;
	}

	public String getShouchu() {
		return TextUtils.isEmpty(shouchu) ? "0" : shouchu;
	}

	public void setShouchu(String shouchu) {
		this.shouchu = shouchu;
	}

	public String getJxzjinge() {
		return TextUtils.isEmpty(jxzjinge) ? "0" : jxzjinge;
	}

	public void setJxzjinge(String jxzjinge) {
		this.jxzjinge = jxzjinge;
	}

	public String getJxzbishu() {
		return TextUtils.isEmpty(jxzbishu) ? "0" : jxzbishu;
	}

	public void setJxzbishu(String jxzbishu) {
		this.jxzbishu = jxzbishu;
	}

	/**
	 * Returns the stored list reference, or null if setListService was never called. Callers
	 * iterating it need a null check.
	 */
	public List<listServiceClass> getListService() {
		return listService;
	}

	public void setListService(List<listServiceClass> listService) {
		this.listService = listService;
	}

	/**
	 * Static nested with a single url field; each element of listLbt wraps one URL string.
	 */
	public static class listLbtClass {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	/**
	 * One service offered by the store. Its getters for name, price and description default to "",
	 * while ServiceImgurl, ServiceId and StoreId can return null.
	 */
	public static class listServiceClass {
		private String ServiceImgurl;

		public String getServiceImgurl() {
			return ServiceImgurl;
		}

		public void setServiceImgurl(String serviceImgurl) {
			ServiceImgurl = serviceImgurl;
		}

		/**
		 * These fields are declared below the first getter and setter. Java allows fields anywhere
		 * in the class body, so the order has no effect.
		 */
		private String ServiceId;

		private String ServiceName;

		private String Price;

		private String Descriptions;

		private String StoreId;

		public String getServiceId() {
			return ServiceId;
		}

		public void setServiceId(String serviceId) {
			ServiceId = serviceId;
		}

		public String getServiceName() {
			return TextUtils.isEmpty(ServiceName) ? "" : ServiceName;
		} 

		public void setServiceName(String serviceName) {
			ServiceName = serviceName;
		}

		/**
		 * Price is kept as text and defaults to "" rather than "0". Unlike the numeric getters of
		 * the outer class, an unset price will not parse as a number.
		 */
		public String getPrice() {
			return TextUtils.isEmpty(Price) ? "" : Price;
		} 

		public void setPrice(String price) {
			Price = price;
		}

		public String getDescriptions() {
			return TextUtils.isEmpty(Descriptions) ? "" : Descriptions;
		}

		public void setDescriptions(String descriptions) {
			Descriptions = descriptions;
		}

		public String getStoreId() {
			return StoreId;
		}

		public void setStoreId(String storeId) {
			StoreId = storeId;
		}
	}
}
