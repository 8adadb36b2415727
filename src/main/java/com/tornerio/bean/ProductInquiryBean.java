/*
 * Carries a product-inquiry reply: an IsSuccess flag beside one TypesBean, whose Data list holds
 * one DataBean per product found. Each level is a mutable bean that keeps and returns exactly the
 * references set on it, so readers check isIsSuccess, then walk getTypes and getData with null
 * checks, since an unset reference stays null and the flag stays false.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the products found for an inquiry.
 */
public class ProductInquiryBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false, so a bean whose setter never ran reads as unsuccessful.
     */
    private boolean IsSuccess;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    /**
     * Under the JavaBeans rules this getter, with setIsSuccess, names a boolean property
     * isSuccess, since the text after is, IsSuccess, is decapitalized.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        /**
         * Must hold a serializable List implementation for the reply to serialize, since List
         * itself is not Serializable.
         */
        private List<TypesBean.DataBean> Data;

        public void setData(List<TypesBean.DataBean> Data) {
            this.Data = Data;
        }

        public List<TypesBean.DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            /**
             * Accountid and AccountId differ only in case yet are separate fields with separate
             * accessors; a value set on one is never seen through the other.
             */
            private String Accountid;
            private String AccountId;
            private String CompanyName;
            /**
             * Price1 and ProductNum are held as text, so any arithmetic needs parsing by the
             * caller, where Double.parseDouble or Integer.parseInt throw NumberFormatException on
             * malformed text.
             */
            private String Price1;
            private String ProductID;
            private String ProductImage;
            private String ProductName;
            private String ProductNum;
            private String ProductUnit;
            /**
             * PropertyType0 and PropertyType1 are two fixed slots, not a list; the class does not
             * relate them to each other.
             */
            private String PropertyType0;
            private String PropertyType1;
            private String UserCustomerId;

            public void setAccountid(String Accountid) {
                this.Accountid = Accountid;
            }

            public String getAccountid() {
                return Accountid;
            }

            public void setAccountId(String AccountId) {
                this.AccountId = AccountId;
            }

            public String getAccountId() {
                return AccountId;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setPrice1(String Price1) {
                this.Price1 = Price1;
            }

            public String getPrice1() {
                return Price1;
            }

            public void setProductID(String ProductID) {
                this.ProductID = ProductID;
            }

            public String getProductID() {
                return ProductID;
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

            public void setProductNum(String ProductNum) {
                this.ProductNum = ProductNum;
            }

            public String getProductNum() {
                return ProductNum;
            }

            public void setProductUnit(String ProductUnit) {
                this.ProductUnit = ProductUnit;
            }

            public String getProductUnit() {
                return ProductUnit;
            }

            public void setPropertyType0(String PropertyType0) {
                this.PropertyType0 = PropertyType0;
            }

            public String getPropertyType0() {
                return PropertyType0;
            }

            public void setPropertyType1(String PropertyType1) {
                this.PropertyType1 = PropertyType1;
            }

            public String getPropertyType1() {
                return PropertyType1;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }
        }
    }
}
