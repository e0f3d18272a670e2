/*
 * Holds one worker record's fields: level, merchant id, phone, real name, work-record id, worker
 * id, sign id and image URL, all as strings. Getters return the stored value unchanged, so any
 * unset field reads as null.
 */
package com.talmenia.BDBmaster.bean;

public class ListInfo {
    /**
     * Most field names start with a capital letter, so setters such as setLeavels assign without
     * this because the lowercase parameter never shadows them.
     */
    private String Leavels;
    private String MerchantID;
    private String Phone;
    private String RealName;
    private String WorkRecordID;
    private String WorkerID;
    private String signId;
    private String imgUrl;

    public String getLeavels() {
        return Leavels;
    }

    public void setLeavels(String leavels) {
        Leavels = leavels;
    }

    public String getMerchantID() {
        return MerchantID;
    }

    public void setMerchantID(String merchantID) {
        MerchantID = merchantID;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getWorkRecordID() {
        return WorkRecordID;
    }

    public void setWorkRecordID(String workRecordID) {
        WorkRecordID = workRecordID;
    }

    public String getWorkerID() {
        return WorkerID;
    }

    public void setWorkerID(String workerID) {
        WorkerID = workerID;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * signId and imgUrl are lowercase fields, so their setters need this to reach the field.
     */
    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }
}
