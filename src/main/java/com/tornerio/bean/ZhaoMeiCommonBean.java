/*
 * Holds one list row as a flat set of 21 fields with setters and getters and no other logic.
 * Fields that are never set stay null for Strings and 0 for Id, Price, Qnet and Qnet_ar, so a zero
 * read back cannot be told apart from an absent value. Every setter stores its argument unchanged,
 * and no field is derived from another.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * A row of a coal, plastics or electronics list (offer, purchase, news).
 */
public class ZhaoMeiCommonBean implements Serializable {

    private String Address;
    private String AreaName;
    private String BrandName;
    private String CategoryName;
    /**
     * CompanyName and EnterpriseName are separate fields; nothing here fills one from the other.
     */
    private String CompanyName;
    /**
     * CreateTime and LastUpdateTime are unparsed Strings, so comparing them as text orders them
     * correctly only if every value has the same fixed layout.
     */
    private String CreateTime;
    /**
     * Currency is held apart from Price, so showing a price with its currency means reading both
     * fields.
     */
    private String Currency;
    private String EnterpriseName;
    /**
     * An int: a missing Id reads as 0, and values above 2147483647 cannot be held.
     */
    private int Id;
    private String Imgurl;
    private String Keys;
    private String LastUpdateTime;
    private String MaterialName;
    private String MobilePhone;
    /**
     * A String, so it keeps any text, including leading zeros, and needs parsing before
     * arithmetic.
     */
    private String Number;
    /**
     * A double, so decimal prices are held as the nearest binary value. For example, 0.1 + 0.2
     * gives 0.30000000000000004, which shows up when prices are summed or printed without
     * formatting.
     */
    private double Price;
    private String Productname;
    /**
     * Qnet and Qnet_ar are ints, so they hold whole numbers only and read as 0 when never set.
     */
    private int Qnet;
    private int Qnet_ar;
    private String RealName;
    private String Title;

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getAddress() {
        return Address;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCurrency(String Currency) {
        this.Currency = Currency;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setEnterpriseName(String EnterpriseName) {
        this.EnterpriseName = EnterpriseName;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getId() {
        return Id;
    }

    public void setImgurl(String Imgurl) {
        this.Imgurl = Imgurl;
    }

    public String getImgurl() {
        return Imgurl;
    }

    public void setKeys(String Keys) {
        this.Keys = Keys;
    }

    public String getKeys() {
        return Keys;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setMaterialName(String MaterialName) {
        this.MaterialName = MaterialName;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getNumber() {
        return Number;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public double getPrice() {
        return Price;
    }

    public void setProductname(String Productname) {
        this.Productname = Productname;
    }

    public String getProductname() {
        return Productname;
    }

    public void setQnet(int Qnet) {
        this.Qnet = Qnet;
    }

    public int getQnet() {
        return Qnet;
    }

    public void setQnet_ar(int Qnet_ar) {
        this.Qnet_ar = Qnet_ar;
    }

    public int getQnet_ar() {
        return Qnet_ar;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle() {
        return Title;
    }
}
