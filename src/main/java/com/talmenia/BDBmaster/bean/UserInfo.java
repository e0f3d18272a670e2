/*
 * Holds one worker's profile as mutable fields, all strings except the int worker id. Each getter
 * and setter stores or returns its value unchanged, except getLevels, which substitutes "0" for a
 * null or empty level. The class implements Serializable and declares no transient or static
 * field, so Java's default serialization writes and restores every field declared here. toString
 * builds a dump that prints most fields twice, once raw and once through their getters, so the raw
 * and defaulted level can be compared side by side.
 */
package com.talmenia.BDBmaster.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 个人信息
 */
public class UserInfo implements Serializable {
    /**
     * StoreId, cardNumber, IsGZBZ, IsQywx and ImageUrl, like passWords, bankcard and identityCard
     * further down, are not part of toString, so they never appear in its dump.
     */
    private String StoreId;//店铺ID
    private String cardNumber;//银行卡号
    private String IsGZBZ;
    private String IsQywx;
    private String ImageUrl;//头像链接
    /**
     * This is the only primitive field, so an instance whose id was never set reports 0, while
     * every other field reports null until its setter runs.
     */
    private int workerID;
    private String userName;
    private String nickName;
    private String passWords;
    private String area;
    private String adress;//看服务器
    private String phone;
    private String phoneIMEI;
    private String certificatenum;//证书编号
    private String identitys;//职业资格编号
    /**
     * Holds exactly what was set, possibly null or empty. Only getLevels applies the "0" default,
     * so direct field reads inside this class, such as the one in toString, see the raw value.
     */
    private String Levels;//等级
    private String bankcard;//银行卡编号
    private String contacts;//机构职务编号
    private String account;
    private String profession;//专业类别
    private String servicetype;//职业技能编号
    private String identityCard;//身份证编号
    private String sex;
    private String RealName;
    private String cardLine;//银行卡开户行

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getIsGZBZ() {
        return IsGZBZ;
    }

    public void setIsGZBZ(String isGZBZ) {
        IsGZBZ = isGZBZ;
    }

    public String getIsQywx() {
        return IsQywx;
    }

    public void setIsQywx(String isQywx) {
        IsQywx = isQywx;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getWorkerID() {
        return workerID;
    }

    public void setWorkerID(int workerID) {
        this.workerID = workerID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassWords() {
        return passWords;
    }

    public void setPassWords(String passWords) {
        this.passWords = passWords;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneIMEI() {
        return phoneIMEI;
    }

    public void setPhoneIMEI(String phoneIMEI) {
        this.phoneIMEI = phoneIMEI;
    }

    public String getCertificatenum() {
        return certificatenum;
    }

    public void setCertificatenum(String certificatenum) {
        this.certificatenum = certificatenum;
    }

    public String getIdentitys() {
        return identitys;
    }

    public void setIdentitys(String identitys) {
        this.identitys = identitys;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both return "0". It does
     * not trim, so a level of " " comes back as " ", and "3" comes back as "3".
     */
    public String getLevels() {
        return TextUtils.isEmpty(Levels) ? "0" : Levels;
    }

    /**
     * The setter does no normalising: setLevels(null) leaves the field null, and "0" appears only
     * when the value is read through getLevels.
     */
    public void setLevels(String levels) {
        Levels = levels;
    }

    public String getBankcard() {
        return bankcard;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getCardLine() {
        return cardLine;
    }

    public void setCardLine(String cardLine) {
        this.cardLine = cardLine;
    }

    @Override
    public String toString() {
        // Builds the dump in one concatenation. It prints the listed fields raw, then the same
        // fields through their getters, which differ only for the level (for example Levels=null
        // but getLevels()=0). It then adds the runtime class, the identity hash code and Object's
        // toString, which is the class name, "@" and that hash in hex. It calls super.toString()
        // rather than toString(), because the latter would recurse into this method without end.
        return "UserInfo [workerID=" + workerID + ", userName=" + userName
                + ", nickName=" + nickName
                + ", area=" + area + ", adress=" + adress + ", phone=" + phone
                + ", phoneIMEI=" + phoneIMEI + ", certificatenum="
                + certificatenum + ", identitys=" + identitys + ", Levels="
                + Levels + ", contacts=" + contacts
                + ", account=" + account + ", profession=" + profession
                + ", servicetype=" + servicetype
                + ", sex=" + sex + ", RealName=" + RealName
                + ", cardLine=" + cardLine + ", getWorkerID()=" + getWorkerID()
                + ", getUserName()=" + getUserName() + ", getNickName()="
                + getNickName()
                + ", getArea()=" + getArea() + ", getAdress()=" + getAdress()
                + ", getPhone()=" + getPhone() + ", getPhoneIMEI()="
                + getPhoneIMEI() + ", getCertificatenum()="
                + getCertificatenum() + ", getIdentitys()=" + getIdentitys()
                + ", getLevels()=" + getLevels()
                + ", getContacts()=" + getContacts()
                + ", getAccount()=" + getAccount() + ", getProfession()="
                + getProfession() + ", getServicetype()=" + getServicetype()
                + ", getSex()="
                + getSex() + ", getRealName()=" + getRealName()
                + ", getCardLine()=" + getCardLine() + ", getClass()="
                + getClass() + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }


}
