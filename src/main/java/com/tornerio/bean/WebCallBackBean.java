/*
 * Holds what a web page returns: a list named Table of TableBean rows, each a user and company
 * record made only of Strings. Both classes only store and return values. Both are Serializable,
 * so the whole object can pass through Java serialization, provided the list instance held is
 * serializable too. With no serialVersionUID declared, renaming or adding a field makes earlier
 * serialized copies fail to read.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user data a web page hands back to the app.
 */
public class WebCallBackBean implements Serializable {

    /**
     * Null until setTable runs; a reader that takes the first row must first check for null and
     * for an empty list.
     */
    private List<TableBean> Table;

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean implements Serializable {

        private String AccountID;
        private String CompanyAddress;
        /**
         * CompanyID, AccountID and UserCustomerId are all Strings: none is checked to be numeric,
         * and equal-looking ids must be compared with equals.
         */
        private String CompanyID;
        private String CompanyName;
        private String HeadImg;
        /**
         * Kept as text exactly as received; no format or length is checked here.
         */
        private String MobilePhone;
        private String UserCustomerId;
        private String UserCustomerName;

        public void setAccountID(String AccountID) {
            this.AccountID = AccountID;
        }

        public String getAccountID() {
            return AccountID;
        }

        public void setCompanyAddress(String CompanyAddress) {
            this.CompanyAddress = CompanyAddress;
        }

        public String getCompanyAddress() {
            return CompanyAddress;
        }

        public void setCompanyID(String CompanyID) {
            this.CompanyID = CompanyID;
        }

        public String getCompanyID() {
            return CompanyID;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setHeadImg(String HeadImg) {
            this.HeadImg = HeadImg;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setMobilePhone(String MobilePhone) {
            this.MobilePhone = MobilePhone;
        }

        public String getMobilePhone() {
            return MobilePhone;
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
}
