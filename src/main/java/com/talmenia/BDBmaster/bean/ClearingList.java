/*
 * Holds an order's settlement figures as strings: the settlement method, the labour fee, the
 * bounty and deposit ratios, and the same budget and order-number fields that ClearList carries.
 * Every getter except getClearingForm turns null or empty into "", so the values can go straight
 * into text without null checks.
 */
package com.talmenia.BDBmaster.bean;

import android.text.TextUtils;

public class ClearingList {
    private String clearingForm;    //决算方式
    private String ordersjBudget;   //劳动费
    private String orderbuuntyratio;    //赏金割成
    private String orderbondratio;  // 保证金割成

    private String orderBudget;
    private String ordersNum;
    private String orderyfBudget;
    private String orderzbBudget;

    /**
     * Unlike the other getters, this one returns the stored value unchanged, so it can be null.
     */
    public String getClearingForm() {
        return clearingForm;
    }

    public void setClearingForm(String clearingForm) {
        this.clearingForm = clearingForm;
    }

    public String getOrdersjBudget() {
        // TextUtils.isEmpty is true for both null and "", so either one comes back as ""; any
        // other text, even a single space, is returned as it is.
        return TextUtils.isEmpty(ordersjBudget)?"":ordersjBudget;
    }

    public void setOrdersjBudget(String ordersjBudget) {
        this.ordersjBudget = ordersjBudget;
    }

    public String getOrderbuuntyratio() {
        return TextUtils.isEmpty(orderbuuntyratio)?"":orderbuuntyratio;
    }

    public void setOrderbuuntyratio(String orderbuuntyratio) {
        this.orderbuuntyratio = orderbuuntyratio;
    }

    public String getOrderbondratio() {
        return TextUtils.isEmpty(orderbondratio)?"":orderbondratio;
    }

    public void setOrderbondratio(String orderbondratio) {
        this.orderbondratio = orderbondratio;
    }

    public String getOrderBudget() {

        // Same normalisation as the fields above: a budget never set reads as "".
        return TextUtils.isEmpty(orderBudget)?"":orderBudget;
    }

    public void setOrderBudget(String orderBudget) {
        this.orderBudget = orderBudget;
    }

    public String getOrdersNum() {
        return TextUtils.isEmpty(ordersNum)?"":ordersNum;
    }

    public void setOrdersNum(String ordersNum) {
        this.ordersNum = ordersNum;
    }

    public String getOrderyfBudget() {
        return TextUtils.isEmpty(orderyfBudget)?"":orderyfBudget;
    }

    public void setOrderyfBudget(String orderyfBudget) {
        this.orderyfBudget = orderyfBudget;
    }

    public String getOrderzbBudget() {
        return TextUtils.isEmpty(orderzbBudget)?"":orderzbBudget;
    }

    public void setOrderzbBudget(String orderzbBudget) {
        this.orderzbBudget = orderzbBudget;
    }
}
