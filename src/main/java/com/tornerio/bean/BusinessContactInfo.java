/*
 * Holds one phone contact with what is known of the matching platform user: account and customer
 * ids and names, nickname, head image, phone and three flags. A plain Serializable holder with no
 * logic; every value is stored and returned as set.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * A phone contact matched against the platform's users.
 */
public class BusinessContactInfo implements Serializable {

    private String AccountID;
    private String HeadImg;
    /**
     * IsFriend and IsReg are strings, so their meaning depends on the text the reply puts in them,
     * and callers must compare text rather than booleans.
     */
    private String IsFriend;
    private String IsReg;
    /**
     * The only boolean flag; its getter is getIsRequest rather than isIsRequest, and it reads
     * false until set.
     */
    private boolean IsRequest;
    private String MobilePhone;
    /**
     * Name and NiName are separate fields, and neither falls back to the other.
     */
    private String Name;
    private String NiName;
    private String UserCustomerId;
    private String UserCustomerName;

    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setIsFriend(String IsFriend) {
        this.IsFriend = IsFriend;
    }

    public String getIsFriend() {
        return IsFriend;
    }

    public void setIsReg(String IsReg) {
        this.IsReg = IsReg;
    }

    public String getIsReg() {
        return IsReg;
    }

    public void setIsRequest(boolean IsRequest) {
        this.IsRequest = IsRequest;
    }

    public boolean getIsRequest() {
        return IsRequest;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setNiName(String NiName) {
        this.NiName = NiName;
    }

    public String getNiName() {
        return NiName;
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
}
