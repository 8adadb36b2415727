/*
 * Holds one collected item as eighteen flat strings, each with a setter and getter: ids, names,
 * content, an image URL, two pairs of image dimensions, a source URL and website name and logo. It
 * is Serializable with no nested types, and because no serialVersionUID is declared, changing any
 * field alters the derived one and stops earlier serialized copies from loading.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * One item the user has collected.
 */
public class OtherCollectResponse implements Serializable {

    /**
     * The Bimg pair and the Simg pair are separate dimension sets, all text; "300" and "200" must
     * be parsed before a ratio such as 200.0 / 300 ≈ 0.67 can be computed.
     */
    private String BimgHeight;
    private String BimgWidth;
    /**
     * HeadImg is a separate string from InfoImgUrl; one is never filled from the other.
     */
    private String HeadImg;
    private String InfoContent;
    /**
     * InfoID and ShouCangID are both ids; nothing here keeps them in step.
     */
    private String InfoID;
    private String InfoImgUrl;
    private String InfoPublisher;
    private String InfoType;
    /**
     * NiName and UserCustomerName are independent strings; either may be null.
     */
    private String NiName;
    /**
     * Kept apart from InfoPublisher and UserCustomerName; the class never derives one from
     * another.
     */
    private String ShouCangedUserCustomerId;
    private String ShouCangID;
    private String SimgHeight;
    private String SimgWidth;
    /**
     * Source URL, site name and logo URL are stored as given; none is checked for being present or
     * well formed.
     */
    private String SourceUrl;
    /**
     * Raw time text with no parsing here.
     */
    private String UpdateTime;
    private String UserCustomerName;
    private String WebSiteName;
    private String WebSiteSmallLogoUrl;

    public void setBimgHeight(String BimgHeight) {
        this.BimgHeight = BimgHeight;
    }

    public String getBimgHeight() {
        return BimgHeight;
    }

    public void setBimgWidth(String BimgWidth) {
        this.BimgWidth = BimgWidth;
    }

    public String getBimgWidth() {
        return BimgWidth;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImg() {
        return HeadImg;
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

    public void setInfoImgUrl(String InfoImgUrl) {
        this.InfoImgUrl = InfoImgUrl;
    }

    public String getInfoImgUrl() {
        return InfoImgUrl;
    }

    public void setInfoPublisher(String InfoPublisher) {
        this.InfoPublisher = InfoPublisher;
    }

    public String getInfoPublisher() {
        return InfoPublisher;
    }

    public void setInfoType(String InfoType) {
        this.InfoType = InfoType;
    }

    public String getInfoType() {
        return InfoType;
    }

    public void setNiName(String NiName) {
        this.NiName = NiName;
    }

    public String getNiName() {
        return NiName;
    }

    public void setShouCangedUserCustomerId(String ShouCangedUserCustomerId) {
        this.ShouCangedUserCustomerId = ShouCangedUserCustomerId;
    }

    public String getShouCangedUserCustomerId() {
        return ShouCangedUserCustomerId;
    }

    public void setShouCangID(String ShouCangID) {
        this.ShouCangID = ShouCangID;
    }

    public String getShouCangID() {
        return ShouCangID;
    }

    public void setSimgHeight(String SimgHeight) {
        this.SimgHeight = SimgHeight;
    }

    public String getSimgHeight() {
        return SimgHeight;
    }

    public void setSimgWidth(String SimgWidth) {
        this.SimgWidth = SimgWidth;
    }

    public String getSimgWidth() {
        return SimgWidth;
    }

    public void setSourceUrl(String SourceUrl) {
        this.SourceUrl = SourceUrl;
    }

    public String getSourceUrl() {
        return SourceUrl;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUserCustomerName(String UserCustomerName) {
        this.UserCustomerName = UserCustomerName;
    }

    public String getUserCustomerName() {
        return UserCustomerName;
    }

    public void setWebSiteName(String WebSiteName) {
        this.WebSiteName = WebSiteName;
    }

    public String getWebSiteName() {
        return WebSiteName;
    }

    public void setWebSiteSmallLogoUrl(String WebSiteSmallLogoUrl) {
        this.WebSiteSmallLogoUrl = WebSiteSmallLogoUrl;
    }

    public String getWebSiteSmallLogoUrl() {
        return WebSiteSmallLogoUrl;
    }
}
