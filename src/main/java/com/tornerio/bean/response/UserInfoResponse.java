/*
 * Holds one user profile as sixteen string fields behind setters and getters: account and customer
 * identities, names, images, city, company, several counts and IsGuanZhued. Everything, even the
 * counts, stays a string, so callers parse what they need and handle null for any field the reply
 * omitted.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * The public profile of a user.
 */
public class UserInfoResponse implements Serializable {

    /**
     * AccountID and UserCustomerId are separate fields, and nothing in this class keeps them
     * consistent with each other.
     */
    private String AccountID;
    private String AccountName;
    /**
     * Image fields hold whatever string the reply gives; no URL check is made.
     */
    private String BgImgUrl;
    /**
     * Counts are strings; turning one into a number needs a parse that copes with bad input, since
     * Integer.parseInt throws NumberFormatException on null or non-digit text.
     */
    private String CaiGouCount;
    private String City;
    private String Company;
    private String CompanyLogoUrl;
    private String HeadImg;
    /**
     * A string, not a boolean, so callers compare its values as text.
     */
    private String IsGuanZhued;
    private String JobCount;
    private String NiName;
    private String ProductCount;
    /**
     * Sex is free text, with no set of allowed values enforced.
     */
    private String Sex;
    private String UserCustomerId;
    private String UserCustomerName;
    private String ZiZhiCount;

    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setBgImgUrl(String BgImgUrl) {
        this.BgImgUrl = BgImgUrl;
    }

    public String getBgImgUrl() {
        return BgImgUrl;
    }

    public void setCaiGouCount(String CaiGouCount) {
        this.CaiGouCount = CaiGouCount;
    }

    public String getCaiGouCount() {
        return CaiGouCount;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getCity() {
        return City;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompanyLogoUrl(String CompanyLogoUrl) {
        this.CompanyLogoUrl = CompanyLogoUrl;
    }

    public String getCompanyLogoUrl() {
        return CompanyLogoUrl;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setIsGuanZhued(String IsGuanZhued) {
        this.IsGuanZhued = IsGuanZhued;
    }

    public String getIsGuanZhued() {
        return IsGuanZhued;
    }

    public void setJobCount(String JobCount) {
        this.JobCount = JobCount;
    }

    public String getJobCount() {
        return JobCount;
    }

    public void setNiName(String NiName) {
        this.NiName = NiName;
    }

    public String getNiName() {
        return NiName;
    }

    public void setProductCount(String ProductCount) {
        this.ProductCount = ProductCount;
    }

    public String getProductCount() {
        return ProductCount;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getSex() {
        return Sex;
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

    public void setZiZhiCount(String ZiZhiCount) {
        this.ZiZhiCount = ZiZhiCount;
    }

    public String getZiZhiCount() {
        return ZiZhiCount;
    }
}
