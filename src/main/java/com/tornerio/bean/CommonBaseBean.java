/*
 * A flat holder of nine independent string values, with one instance per dictionary row. Nothing
 * ties the fields together, so unset ones stay null, and a reader must know which fields its kind
 * of row carries.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * A generic dictionary row (area, price type, product type, material, company).
 */
public class CommonBaseBean implements Serializable {

    /**
     * No setter validates, trims or copies its input. Each value is stored as given and returned
     * as the same reference.
     */
    private String AccountId;
    private String AreaId;
    private String AreaName;
    private String Companylogo;
    private String CompanyName;
    /**
     * Id is a separate string from AccountId and AreaId. Reading it before setId has run gives
     * null.
     */
    private String Id;
    private String MaterialName;
    private String PayType;
    private String PriceType;

    public void setAccountId(String AccountId) {
        this.AccountId = AccountId;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAreaId(String AreaId) {
        this.AreaId = AreaId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setCompanylogo(String Companylogo) {
        this.Companylogo = Companylogo;
    }

    public String getCompanylogo() {
        return Companylogo;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setMaterialName(String MaterialName) {
        this.MaterialName = MaterialName;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setPayType(String PayType) {
        this.PayType = PayType;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPriceType(String PriceType) {
        this.PriceType = PriceType;
    }

    public String getPriceType() {
        return PriceType;
    }
}
