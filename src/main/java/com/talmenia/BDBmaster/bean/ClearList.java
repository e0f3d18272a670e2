/*
 * Holds four order fields as strings, with plain getters and setters; an unset field comes back as
 * null.
 */
package com.talmenia.BDBmaster.bean;

public class ClearList {
    private String orderBudget;
    private String ordersNum;
    private String orderyfBudget;
    private String orderzbBudget;

    public String getOrderBudget() {
        return orderBudget;
    }

    public void setOrderBudget(String orderBudget) {
        this.orderBudget = orderBudget;
    }

    public String getOrdersNum() {
        return ordersNum;
    }

    public void setOrdersNum(String ordersNum) {
        this.ordersNum = ordersNum;
    }

    public String getOrderyfBudget() {
        return orderyfBudget;
    }

    public void setOrderyfBudget(String orderyfBudget) {
        this.orderyfBudget = orderyfBudget;
    }

    public String getOrderzbBudget() {
        return orderzbBudget;
    }

    public void setOrderzbBudget(String orderzbBudget) {
        this.orderzbBudget = orderzbBudget;
    }
}
