/*
 * Flat holder for one quote on a purchase. It gathers the quote's own text and type, and the
 * quoting party's company, address, contact phone, nickname, profession and head image. It also
 * holds the quoted product's id, name, image, price and unit, plus several image URLs. Every field
 * is a String, so nothing is parsed or checked: each stays null until its setter runs and comes
 * back exactly as set.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * A quote made for one of the user's purchases.
 */
public class MyPurchaseBaojiaUtil implements Serializable {

    /**
     * BaoJiaShuoMing and BaoJiaType are free text. Because BaoJiaType is a String, any fixed set
     * of types is not enforced here.
     */
    private String BaoJiaShuoMing;
    private String BaoJiaType;
    /**
     * CMImgUrl, FMImgUrl, ZMImgUrl and OtherImgUrl are four independent image URL fields; nothing
     * requires any of them to be present or distinct.
     */
    private String CMImgUrl;
    private String Company;
    private String CompanyAddress;
    private String FMImgUrl;
    /**
     * HeadImg is stored as given, with no check that it holds a usable URL.
     */
    private String HeadImg;
    private String Memo;
    /**
     * The phone number is plain text with no format or length check.
     */
    private String MobilePhone;
    private String NiName;
    private String OtherImgUrl;
    /**
     * ProductId uses a lower-case d, unlike ProductID in InquiryProductBean and
     * O2OProductDispayBean. Code copying between them must map the accessors by hand, getProductId
     * versus getProductID.
     */
    private String ProductId;
    private String ProductImage;
    private String ProductName;
    /**
     * The price is text, paired with Unit only by convention. Parse it before doing arithmetic,
     * and expect null when it was never set.
     */
    private String ProductPrice;
    private String Profession;
    private String Unit;
    /**
     * UserCustomerId and UserCustomerName are set independently, so they can disagree if only one
     * is updated.
     */
    private String UserCustomerId;
    private String UserCustomerName;
    private String ZMImgUrl;

    public void setBaoJiaShuoMing(String BaoJiaShuoMing) {
        this.BaoJiaShuoMing = BaoJiaShuoMing;
    }

    public String getBaoJiaShuoMing() {
        return BaoJiaShuoMing;
    }

    public void setBaoJiaType(String BaoJiaType) {
        this.BaoJiaType = BaoJiaType;
    }

    public String getBaoJiaType() {
        return BaoJiaType;
    }

    public void setCMImgUrl(String CMImgUrl) {
        this.CMImgUrl = CMImgUrl;
    }

    public String getCMImgUrl() {
        return CMImgUrl;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompanyAddress(String CompanyAddress) {
        this.CompanyAddress = CompanyAddress;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setFMImgUrl(String FMImgUrl) {
        this.FMImgUrl = FMImgUrl;
    }

    public String getFMImgUrl() {
        return FMImgUrl;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setNiName(String NiName) {
        this.NiName = NiName;
    }

    public String getNiName() {
        return NiName;
    }

    public void setOtherImgUrl(String OtherImgUrl) {
        this.OtherImgUrl = OtherImgUrl;
    }

    public String getOtherImgUrl() {
        return OtherImgUrl;
    }

    public void setProductId(String ProductId) {
        this.ProductId = ProductId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductImage(String ProductImage) {
        this.ProductImage = ProductImage;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductPrice(String ProductPrice) {
        this.ProductPrice = ProductPrice;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProfession(String Profession) {
        this.Profession = Profession;
    }

    public String getProfession() {
        return Profession;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUserCustomerId(String UserCustomerId) {
        this.UserCustomerId = UserCustomerId;
    }

    public String getUserCustomerId() {
        return UserCustomerId;
    }

    public void setUserCustomerName(String UserCustomerName) {
        this.UserCustomerName = UserCustomerName;
    }

    public String getUserCustomerName() {
        return UserCustomerName;
    }

    public void setZMImgUrl(String ZMImgUrl) {
        this.ZMImgUrl = ZMImgUrl;
    }

    public String getZMImgUrl() {
        return ZMImgUrl;
    }
}
