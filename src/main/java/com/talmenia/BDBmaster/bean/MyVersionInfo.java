/*
 * Carries a version-check reply: a status, an update URL, a user type, a version number and a
 * system type, all as strings with plain getters and setters. Status and SystemType are
 * capitalised fields, so their setters assign without this.
 */
package com.talmenia.BDBmaster.bean;

public class MyVersionInfo {
    private String Status;
    private String updateUrl; //获得网络地址以更新新版本
    private String userType;
    private String versionnum;
    private String SystemType;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * The version number is kept as text and returned unchanged, so any comparison with the
     * installed version must parse it first.
     */
    public String getVersionnum() {
        return versionnum;
    }

    public void setVersionnum(String versionnum) {
        this.versionnum = versionnum;
    }

    public String getSystemType() {
        return SystemType;
    }

    public void setSystemType(String systemType) {
        SystemType = systemType;
    }
}
