/*
 * Describes one work order offered for taking: its poster, title and description, budget, address,
 * distance, order number, image and start and end times. Most getters turn null or empty into ""
 * so list rows can show them directly. The image URL and order number are returned raw and can be
 * null.
 */
package com.talmenia.BDBmaster.bean;

import android.text.TextUtils;

public class GarbMission {
    private String userName;
    private String orderDescription;//工单详情描述
    private String orderTitle;//工单描述
    private String orderBudget;//工单预算
    private String orderAddress;//服务地点
    private String Distance;
    private String ordersNum; //工单号
    private String imgUrl;
    private String orderTime;//开始时间
    private String orderTimeDeline;//结束时间

    /**
     * Returned unchanged, so callers must handle null before loading an image from it.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Returned raw, unlike the descriptive fields, so an order without a number reads as null
     * rather than "".
     */
    public String getOrdersNum() {
        return ordersNum;
    }

    public void setOrdersNum(String ordersNum) {
        this.ordersNum = ordersNum;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName)?"":userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderDescription() {
        return TextUtils.isEmpty(orderDescription)?"":orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getOrderTitle() {
        return TextUtils.isEmpty(orderTitle)?"":orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderBudget() {
        return TextUtils.isEmpty(orderBudget)?"":orderBudget;
    }

    public void setOrderBudget(String orderBudget) {
        this.orderBudget = orderBudget;
    }

    public String getOrderAddress() {

        return TextUtils.isEmpty(orderAddress)?"":orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    /**
     * Distance is stored as text, so any unit or formatting comes from the sender; null or ""
     * reads as "".
     */
    public String getDistance() {
        return TextUtils.isEmpty(Distance)?"":Distance;
    }

    /**
     * The field is named Distance with a capital letter, so the parameter does not shadow it and
     * no this is needed.
     */
    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getOrderTime() {
        return TextUtils.isEmpty(orderTime)?"":orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTimeDeline() {
        // A missing end time reads as "", the same as a missing start time in getOrderTime.
        return
                TextUtils.isEmpty(orderTimeDeline)?"":orderTimeDeline;
    }

    public void setOrderTimeDeline(String orderTimeDeline) {
        this.orderTimeDeline = orderTimeDeline;
    }

}
