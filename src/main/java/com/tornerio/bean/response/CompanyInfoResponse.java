/*
 * A flat record of company settings: ten strings, each with its own setter and getter and no rules
 * across fields, so any subset may be filled while the rest stay null.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * The company data of the user's account settings.
 */
public class CompanyInfoResponse implements Serializable {

    private String CompanyAddress;
    private String CompanyDesc;
    private String CompanyName;
    /**
     * CreateTime is stored as received text; nothing here parses it or checks its format.
     */
    private String CreateTime;
    /**
     * MainProduct, MainProduct2 and MainProduct3 are three separate slots rather than a list, so
     * code that collects them has to read all three and skip the null ones; adding a fourth means
     * a new field and accessor pair.
     */
    private String MainProduct;
    private String MainProduct2;
    private String MainProduct3;
    private String WorkingModel;
    private String Industry;
    /**
     * ProductKeyWord is a single string, so nothing here splits it into separate keywords.
     */
    private String ProductKeyWord;

    public void setCompanyAddress(String CompanyAddress) {
        this.CompanyAddress = CompanyAddress;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyDesc(String CompanyDesc) {
        this.CompanyDesc = CompanyDesc;
    }

    public String getCompanyDesc() {
        return CompanyDesc;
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

    public void setMainProduct(String MainProduct) {
        this.MainProduct = MainProduct;
    }

    public String getMainProduct() {
        return MainProduct;
    }

    public void setMainProduct2(String MainProduct2) {
        this.MainProduct2 = MainProduct2;
    }

    public String getMainProduct2() {
        return MainProduct2;
    }

    public void setMainProduct3(String MainProduct3) {
        this.MainProduct3 = MainProduct3;
    }

    public String getMainProduct3() {
        return MainProduct3;
    }

    public void setWorkingModel(String WorkingModel) {
        this.WorkingModel = WorkingModel;
    }

    public String getWorkingModel() {
        return WorkingModel;
    }

    public void setIndustry(String Industry) {
        this.Industry = Industry;
    }

    public String getIndustry() {
        return Industry;
    }

    public void setProductKeyWord(String ProductKeyWord) {
        this.ProductKeyWord = ProductKeyWord;
    }

    public String getProductKeyWord() {
        return ProductKeyWord;
    }
}
