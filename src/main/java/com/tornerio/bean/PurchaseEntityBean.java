/*
 * Holds one purchase record as plain mutable state: each private field has a setter that stores
 * the argument as given and a getter that returns it unchanged, with no validation, conversion or
 * derived values. The class is Serializable but declares no serialVersionUID, so the runtime
 * computes one from the class shape. Adding, removing or renaming a field therefore makes
 * previously serialized instances unreadable.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One of the user's purchases with its quote count.
 */
public class PurchaseEntityBean implements Serializable {

    /**
     * Counts and flags are primitive ints, so a record that was never filled reads 0, and a
     * missing value cannot be told apart from a real zero.
     */
    private int BaoJiaCount;
    /**
     * Text fields start as null and the setters accept null, so every String getter may return
     * null.
     */
    private String Baojiashuoming;
    /**
     * Times are kept as raw strings with no parsing, so malformed values are stored without error.
     */
    private String BaoJiaTime;
    private String BjDanWei;
    private int CaiGouCount;
    private String CaiGouInfo;
    private String CityName;
    private String CreateTime;
    private String DanWei;
    /**
     * Stored as an int rather than a boolean, so any value passes through; the bean does not limit
     * the range to 0 and 1.
     */
    private int IsJieSu;
    private String JuJueYuanYin;
    private String Memo;
    private String MidIndustryName;
    private String ProvinceName;
    private String SmallIndustryName;
    private int TypeID;
    private String UserCustomerId;
    private String WoYaoBaoJiaID;
    private String WoYaoCaiGouID;
    private String ZMImgUrl;
    /**
     * Primitive boolean that defaults to false; because its getter is named isPull, JavaBeans
     * introspection reports the property as pull.
     */
    private boolean Pull;

    /**
     * Setters and getters are pure pass-throughs with no side effects, so the order in which
     * fields are set never matters.
     */
    public void setBaoJiaCount(int BaoJiaCount) {
        this.BaoJiaCount = BaoJiaCount;
    }

    public int getBaoJiaCount() {
        return BaoJiaCount;
    }

    public void setBaojiashuoming(String Baojiashuoming) {
        this.Baojiashuoming = Baojiashuoming;
    }

    public String getBaojiashuoming() {
        return Baojiashuoming;
    }

    public void setBaoJiaTime(String BaoJiaTime) {
        this.BaoJiaTime = BaoJiaTime;
    }

    public String getBaoJiaTime() {
        return BaoJiaTime;
    }

    public void setBjDanWei(String BjDanWei) {
        this.BjDanWei = BjDanWei;
    }

    public String getBjDanWei() {
        return BjDanWei;
    }

    public void setCaiGouCount(int CaiGouCount) {
        this.CaiGouCount = CaiGouCount;
    }

    public int getCaiGouCount() {
        return CaiGouCount;
    }

    public void setCaiGouInfo(String CaiGouInfo) {
        this.CaiGouInfo = CaiGouInfo;
    }

    public String getCaiGouInfo() {
        return CaiGouInfo;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setDanWei(String DanWei) {
        this.DanWei = DanWei;
    }

    public String getDanWei() {
        return DanWei;
    }

    public void setIsJieSu(int IsJieSu) {
        this.IsJieSu = IsJieSu;
    }

    public int getIsJieSu() {
        return IsJieSu;
    }

    public void setJuJueYuanYin(String JuJueYuanYin) {
        this.JuJueYuanYin = JuJueYuanYin;
    }

    public String getJuJueYuanYin() {
        return JuJueYuanYin;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMidIndustryName(String MidIndustryName) {
        this.MidIndustryName = MidIndustryName;
    }

    public String getMidIndustryName() {
        return MidIndustryName;
    }

    public void setProvinceName(String ProvinceName) {
        this.ProvinceName = ProvinceName;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setSmallIndustryName(String SmallIndustryName) {
        this.SmallIndustryName = SmallIndustryName;
    }

    public String getSmallIndustryName() {
        return SmallIndustryName;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setUserCustomerId(String UserCustomerId) {
        this.UserCustomerId = UserCustomerId;
    }

    public String getUserCustomerId() {
        return UserCustomerId;
    }

    public void setWoYaoBaoJiaID(String WoYaoBaoJiaID) {
        this.WoYaoBaoJiaID = WoYaoBaoJiaID;
    }

    public String getWoYaoBaoJiaID() {
        return WoYaoBaoJiaID;
    }

    public void setWoYaoCaiGouID(String WoYaoCaiGouID) {
        this.WoYaoCaiGouID = WoYaoCaiGouID;
    }

    public String getWoYaoCaiGouID() {
        return WoYaoCaiGouID;
    }

    public void setZMImgUrl(String ZMImgUrl) {
        this.ZMImgUrl = ZMImgUrl;
    }

    public String getZMImgUrl() {
        return ZMImgUrl;
    }

    public void setPull(boolean Pull) {
        this.Pull = Pull;
    }

    public boolean isPull() {
        return Pull;
    }
}
