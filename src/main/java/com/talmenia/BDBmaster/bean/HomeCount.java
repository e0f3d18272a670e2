/*
 * Carries the home screen's figures: counts of orders that can be taken and that can be copied,
 * the number of orders already taken and today's visits, all as strings. It also holds a list of
 * wrapper objects that each hold one URL string. No getter replaces null, so unset counts come
 * back as null.
 */
package com.talmenia.BDBmaster.bean;

import java.util.List;

public class HomeCount {
    private String xdCount; //可接单工单
    private String zbCount; //可抄单工单
    private String orderTotal; //已接单工单数量
    private String todayVisit;
    private List<listUrlClass> listurl;

    /**
     * Returned as stored; it is null until setListurl is called, so check before iterating.
     */
    public List<listUrlClass> getListurl() {
        return listurl;
    }

    public void setListurl(List<listUrlClass> listurl) {
        this.listurl = listurl;
    }

    public String getXdCount() {
        return xdCount;
    }

    public void setXdCount(String xdCount) {
        this.xdCount = xdCount;
    }

    public String getZbCount() {
        return zbCount;
    }

    public void setZbCount(String zbCount) {
        this.zbCount = zbCount;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getTodayVisit() {
        return todayVisit;
    }

    public void setTodayVisit(String todayVisit) {
        this.todayVisit = todayVisit;
    }

    /**
     * Static, so an entry can be created without a HomeCount instance, each one wrapping a single
     * urls string.
     */
    public static class listUrlClass{
        private String urls;

        public String getUrls() {
            return urls;
        }

        public void setUrls(String urls) {
            this.urls = urls;
        }
    }

}
