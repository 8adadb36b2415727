/*
 * Flat holder of thirteen text fields for one comment entry, set and read one by one with no
 * checks. Four fields prefixed HuiFued mirror the unprefixed HeadImg, NiName, UserCustomerId and
 * UserCustomerName, giving a second party's details beside the first. Nothing links the two
 * groups, so either can be set without the other.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * A comment on a moments entry.
 */
public class DongTanEventUtil_PingLun implements Serializable {

    /**
     * All ids here are text, so matching them needs equals rather than ==, and each may be null.
     */
    private String UserCustomerId;
    private String AccountID;
    private String HeadImg;
    private String HuiFuedHeadImg;
    private String HuiFuedniName;
    /**
     * These fields stay null unless set, so readers must handle a row where this group is empty.
     */
    private String HuiFuedUserCustomerId;
    private String HuiFuedUserCustomerName;
    private String NiName;
    private String PingLunContent;
    /**
     * Text, not a date type, so its format is whatever the setter received.
     */
    private String UpdateTime;
    private String UserCustomerName;
    /**
     * XiangPianQiangID and XiangPianQiangPingLunID are separate ids, and nothing here checks that
     * they belong together.
     */
    private String XiangPianQiangID;
    private String XiangPianQiangPingLunID;

    public void setUserCustomerId(String UserCustomerId) {
        this.UserCustomerId = UserCustomerId;
    }

    public String getUserCustomerId() {
        return UserCustomerId;
    }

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

    public void setHuiFuedHeadImg(String HuiFuedHeadImg) {
        this.HuiFuedHeadImg = HuiFuedHeadImg;
    }

    public String getHuiFuedHeadImg() {
        return HuiFuedHeadImg;
    }

    /**
     * Spelled HuiFuedniName with a lowercase n, unlike NiName. The getter and setter follow that
     * spelling, so callers must use it exactly.
     */
    public void setHuiFuedniName(String HuiFuedniName) {
        this.HuiFuedniName = HuiFuedniName;
    }

    public String getHuiFuedniName() {
        return HuiFuedniName;
    }

    public void setHuiFuedUserCustomerId(String HuiFuedUserCustomerId) {
        this.HuiFuedUserCustomerId = HuiFuedUserCustomerId;
    }

    public String getHuiFuedUserCustomerId() {
        return HuiFuedUserCustomerId;
    }

    public void setHuiFuedUserCustomerName(String HuiFuedUserCustomerName) {
        this.HuiFuedUserCustomerName = HuiFuedUserCustomerName;
    }

    public String getHuiFuedUserCustomerName() {
        return HuiFuedUserCustomerName;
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

    public void setXiangPianQiangID(String XiangPianQiangID) {
        this.XiangPianQiangID = XiangPianQiangID;
    }

    public String getXiangPianQiangID() {
        return XiangPianQiangID;
    }

    public void setXiangPianQiangPingLunID(String XiangPianQiangPingLunID) {
        this.XiangPianQiangPingLunID = XiangPianQiangPingLunID;
    }

    public String getXiangPianQiangPingLunID() {
        return XiangPianQiangPingLunID;
    }
}
