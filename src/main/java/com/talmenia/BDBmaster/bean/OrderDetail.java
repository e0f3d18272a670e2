/*
 * Holds one order's full record as text fields plus four lists of nested records, all read and
 * written through getters and setters with no checks. Every scalar field is a String, so budgets,
 * ratios, counts and times are stored as text and any parsing is left to the caller. The outer
 * class and all four nested types implement Serializable, so a whole order, lists included, can
 * pass through Java serialization in one piece. Only getOrderDescription and getOrderTitle replace
 * null with ""; every other getter, the list getters included, returns null for a field that was
 * never set.
 */
package com.talmenia.BDBmaster.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape. Adding, removing
 * or renaming a field therefore makes copies serialized before the change fail to deserialize.
 */
public class OrderDetail implements Serializable {
	private String ConstructionHeight;
	private String Profession;
	private String Profession2;
	private String ServiceType;
	private String orderAddress;
	private String orderBudget;
	private String orderConstructionPosition;
	private String orderDescription;
	private String orderLocal;
	private String orderLocalphone;
	private String orderPhone;
	private String orderStatus;
	private String orderStoreName;
	private String orderSystemBudget;
	private String orderTime;
	private String orderTimeDeline;
	private String orderUserID;
	private String orderWorkTime;
	private String orderbidquota;
	private String orderbondratio;
	private String orderbounty;
	private String orderbuuntyratio;
	private String orderchange;
	private String orderpublishtype;
	private String ordersNum;
	private String position;
	private String unitName;
	private String userName;
	/**
	 * The declared type is List, which is not itself Serializable. The list object assigned here
	 * must be a serializable implementation such as ArrayList, or serializing the order throws
	 * NotSerializableException.
	 */
	private List<orderImageList> OrderImageList;
	private List<orderQualicationList> OrderQualicationList;
	private List<orderVideoList> OrderVideoList;
	private List<orderVoiceList> OrderVoiceList;
	/**
	 * This field is declared after the lists but is accessed like the other scalar fields. Field
	 * order has no effect on Java serialization, but field names do, so renaming it changes the
	 * serialized form.
	 */
	private String orderTitle;
	



	public String getConstructionHeight() {
		return ConstructionHeight;
	}

	public void setConstructionHeight(String constructionHeight) {
		ConstructionHeight = constructionHeight;
	}

	public String getProfession() {
		return Profession;
	}

	public void setProfession(String profession) {
		Profession = profession;
	}

	public String getProfession2() {
		return Profession2;
	}

	public void setProfession2(String profession2) {
		Profession2 = profession2;
	}

	public String getServiceType() {
		return ServiceType;
	}

	public void setServiceType(String serviceType) {
		ServiceType = serviceType;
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

	public String getOrderConstructionPosition() {
		return orderConstructionPosition;
	}

	public void setOrderConstructionPosition(String orderConstructionPosition) {
		this.orderConstructionPosition = orderConstructionPosition;
	}

	/**
	 * TextUtils.isEmpty is true for null or a zero-length string, so this getter never returns
	 * null. For example, null gives "", "" gives "" and "leak" gives "leak". Callers can display
	 * or concatenate the result without a null check.
	 */
	public String getOrderDescription() {
		return TextUtils.isEmpty(orderDescription) ? "":orderDescription;
	}

	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}

	public String getOrderLocal() {
		return orderLocal;
	}

	public void setOrderLocal(String orderLocal) {
		this.orderLocal = orderLocal;
	}

	public String getOrderLocalphone() {
		return orderLocalphone;
	}

	public void setOrderLocalphone(String orderLocalphone) {
		this.orderLocalphone = orderLocalphone;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStoreName() {
		return orderStoreName;
	}

	public void setOrderStoreName(String orderStoreName) {
		this.orderStoreName = orderStoreName;
	}

	public String getOrderSystemBudget() {
		return orderSystemBudget;
	}

	public void setOrderSystemBudget(String orderSystemBudget) {
		this.orderSystemBudget = orderSystemBudget;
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

	public String getOrderUserID() {
		return orderUserID;
	}

	public void setOrderUserID(String orderUserID) {
		this.orderUserID = orderUserID;
	}

	public String getOrderWorkTime() {
		return orderWorkTime;
	}

	public void setOrderWorkTime(String orderWorkTime) {
		this.orderWorkTime = orderWorkTime;
	}

	public String getOrderbidquota() {
		return orderbidquota;
	}

	public void setOrderbidquota(String orderbidquota) {
		this.orderbidquota = orderbidquota;
	}

	public String getOrderbondratio() {
		return orderbondratio;
	}

	public void setOrderbondratio(String orderbondratio) {
		this.orderbondratio = orderbondratio;
	}

	public String getOrderbounty() {
		return orderbounty;
	}

	public void setOrderbounty(String orderbounty) {
		this.orderbounty = orderbounty;
	}

	public String getOrderbuuntyratio() {
		return orderbuuntyratio;
	}

	public void setOrderbuuntyratio(String orderbuuntyratio) {
		this.orderbuuntyratio = orderbuuntyratio;
	}

	public String getOrderchange() {
		return orderchange;
	}

	public void setOrderchange(String orderchange) {
		this.orderchange = orderchange;
	}

	public String getOrderpublishtype() {
		return orderpublishtype;
	}

	public void setOrderpublishtype(String orderpublishtype) {
		this.orderpublishtype = orderpublishtype;
	}

	public String getOrdersNum() {
		return ordersNum;
	}

	public void setOrdersNum(String ordersNum) {
		this.ordersNum = ordersNum;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	


	/**
	 * Returns the stored list itself rather than a copy, so changes the caller makes to it show up
	 * in this object. The result is null until setOrderImageList is called.
	 */
	public List<orderImageList> getOrderImageList() {
		return OrderImageList;
	}

	/**
	 * Stores the given reference as it is: null is accepted and the list is not copied.
	 */
	public void setOrderImageList(List<orderImageList> orderImageList) {
		OrderImageList = orderImageList;
	}

	public List<orderQualicationList> getOrderQualicationList() {
		return OrderQualicationList;
	}

	public void setOrderQualicationList(
			List<orderQualicationList> orderQualicationList) {
		OrderQualicationList = orderQualicationList;
	}

	public List<orderVideoList> getOrderVideoList() {
		return OrderVideoList;
	}

	public void setOrderVideoList(List<orderVideoList> orderVideoList) {
		OrderVideoList = orderVideoList;
	}

	public List<orderVoiceList> getOrderVoiceList() {
		return OrderVoiceList;
	}

	public void setOrderVoiceList(List<orderVoiceList> orderVoiceList) {
		OrderVoiceList = orderVoiceList;
	}


	



	/**
	 * Uses the same null-to-"" rule as getOrderDescription. OrderList.getOrderTitle has no such
	 * default and can return null for the same kind of data.
	 */
	public String getOrderTitle() {
		return  TextUtils.isEmpty(orderTitle) ?"":orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}



	/**
	 * Static nested, so instances need no enclosing OrderDetail. It must stay Serializable because
	 * serializing an OrderDetail writes out every element of its lists, and a non-serializable
	 * element makes writeObject throw NotSerializableException.
	 */
	public static class orderImageList implements Serializable{
		private String fileExtension;
		private String iamgeID;
		private String newFileName;
		private String orderNum;
		private String originalFileName;
		private String url;
		/**
		 * Of the three file record types, only image records have this extra field. Video and
		 * voice records carry just the six shared fields.
		 */
		private String ModeType;
		
		
		
		public String getModeType() {
			return ModeType;
		}
		public void setModeType(String modeType) {
			ModeType = modeType;
		}
		public String getFileExtension() {
			return fileExtension;
		}
		public void setFileExtension(String fileExtension) {
			this.fileExtension = fileExtension;
		}
		public String getIamgeID() {
			return iamgeID;
		}
		public void setIamgeID(String iamgeID) {
			this.iamgeID = iamgeID;
		}
		public String getNewFileName() {
			return newFileName;
		}
		public void setNewFileName(String newFileName) {
			this.newFileName = newFileName;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}
		public String getOriginalFileName() {
			return originalFileName;
		}
		public void setOriginalFileName(String originalFileName) {
			this.originalFileName = originalFileName;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		
	}
	
	/**
	 * Each element carries its own orderNum string. Nothing here checks that it matches the
	 * enclosing order's ordersNum.
	 */
	public static class orderQualicationList implements Serializable{
		private String dicCode;
		private String dicCodeType;
		private String orderNum;
		private String qulicationID;
		
		
		public String getDicCode() {
			return dicCode;
		}
		public void setDicCode(String dicCode) {
			this.dicCode = dicCode;
		}
		public String getDicCodeType() {
			return dicCodeType;
		}
		public void setDicCodeType(String dicCodeType) {
			this.dicCodeType = dicCodeType;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}
		public String getQulicationID() {
			return qulicationID;
		}
		public void setQulicationID(String qulicationID) {
			this.qulicationID = qulicationID;
		}
		
		
	}
	
	
	/**
	 * Has the same six-field shape as orderVoiceList; the two differ only in the name of the ID
	 * field, VideoID here and VoiceID there.
	 */
	public static class orderVideoList implements Serializable{
		private String VideoID;
		private String fileExtension;
		private String newFileName;
		private String orderNum;
		private String originalFileName;
		private String url;
		
		
		public String getVideoID() {
			return VideoID;
		}
		public void setVideoID(String videoID) {
			VideoID = videoID;
		}
		public String getFileExtension() {
			return fileExtension;
		}
		public void setFileExtension(String fileExtension) {
			this.fileExtension = fileExtension;
		}
		public String getNewFileName() {
			return newFileName;
		}
		public void setNewFileName(String newFileName) {
			this.newFileName = newFileName;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}
		public String getOriginalFileName() {
			return originalFileName;
		}
		public void setOriginalFileName(String originalFileName) {
			this.originalFileName = originalFileName;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		
	}
	
	/**
	 * The structure mirrors orderVideoList field for field, so a change to one record type often
	 * needs the same change in the other.
	 */
	public static class orderVoiceList implements Serializable{
		private String VoiceID;
		private String fileExtension;
		private String newFileName;
		private String orderNum;
		private String originalFileName;
		private String url;
		
		
		public String getVoiceID() {
			return VoiceID;
		}
		public void setVoiceID(String voiceID) {
			VoiceID = voiceID;
		}
		public String getFileExtension() {
			return fileExtension;
		}
		public void setFileExtension(String fileExtension) {
			this.fileExtension = fileExtension;
		}
		public String getNewFileName() {
			return newFileName;
		}
		public void setNewFileName(String newFileName) {
			this.newFileName = newFileName;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}
		public String getOriginalFileName() {
			return originalFileName;
		}
		public void setOriginalFileName(String originalFileName) {
			this.originalFileName = originalFileName;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

		
	
}
