/*
 * Holds one entry of the user's moments activity as thirteen String fields with setters and
 * getters. No field is typed as a number, date or boolean. All interpretation, such as deciding
 * which kind of entry a row is, happens in the code that reads it. Fields that are never set stay
 * null.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * One comment or like on the user's moments.
 */
public class AboutMeResponse implements Serializable {

    private String CreateTime;
    private String HeadImg;
    /**
     * HuiFuedUserCustomerId and PingLunUserCustomerId are two distinct user ids kept as Strings;
     * compare them with equals, not ==.
     */
    private String HuiFuedUserCustomerId;
    private String ImgUrl;
    private String InfoContent;
    /**
     * InfoID and InfoType are text with no enum or range behind them, so an unexpected value
     * passes through unchanged.
     */
    private String InfoID;
    private String InfoType;
    /**
     * IsDianZan and IsTrad are Strings, not booleans. A test has to compare the text, calling
     * equals on the literal or checking for null first, since either may be null.
     */
    private String IsDianZan;
    private String IsTrad;
    private String NiName;
    /**
     * PingLunContent is separate from InfoContent, and either may be null when never set.
     */
    private String PingLunContent;
    private String PingLunUserCustomerId;
    private String UserCustomerName;

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHuiFuedUserCustomerId(String HuiFuedUserCustomerId) {
        this.HuiFuedUserCustomerId = HuiFuedUserCustomerId;
    }

    public String getHuiFuedUserCustomerId() {
        return HuiFuedUserCustomerId;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setInfoContent(String InfoContent) {
        this.InfoContent = InfoContent;
    }

    public String getInfoContent() {
        return InfoContent;
    }

    public void setInfoID(String InfoID) {
        this.InfoID = InfoID;
    }

    public String getInfoID() {
        return InfoID;
    }

    public void setInfoType(String InfoType) {
        this.InfoType = InfoType;
    }

    public String getInfoType() {
        return InfoType;
    }

    public void setIsDianZan(String IsDianZan) {
        this.IsDianZan = IsDianZan;
    }

    public String getIsDianZan() {
        return IsDianZan;
    }

    public void setIsTrad(String IsTrad) {
        this.IsTrad = IsTrad;
    }

    public String getIsTrad() {
        return IsTrad;
    }

    public void setNiName(String NiName) {
        this.NiName = NiName;
    }

    public String getNiName() {
        return NiName;
    }

    public void setPingLunContent(String PingLunContent) {
        this.PingLunContent = PingLunContent;
    }

    public String getPingLunContent() {
        return PingLunContent;
    }

    public void setPingLunUserCustomerId(String PingLunUserCustomerId) {
        this.PingLunUserCustomerId = PingLunUserCustomerId;
    }

    public String getPingLunUserCustomerId() {
        return PingLunUserCustomerId;
    }

    public void setUserCustomerName(String UserCustomerName) {
        this.UserCustomerName = UserCustomerName;
    }

    public String getUserCustomerName() {
        return UserCustomerName;
    }
}
