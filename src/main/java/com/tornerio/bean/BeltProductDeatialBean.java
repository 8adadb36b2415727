/*
 * Holds a product-detail reply: a ReturnCode string and a TypesBean whose ProductDetail list
 * carries ProductDetailBean entries with account, company, phone, ShangQing fields and the
 * customer's id and name. Every class is a Serializable holder with no logic, so each value leaves
 * exactly as it was set, and every getter returns null until its setter runs. A new field must be
 * of a serializable type, or Java serialization of the whole reply fails.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the details of a product shown on a web page.
 */
public class BeltProductDeatialBean implements Serializable {

    /**
     * A string rather than a number, so callers compare it as text; null when never set.
     */
    private String ReturnCode;
    private TypesBean Types;

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * A list, so callers must handle null, empty and several entries; nothing here picks one.
         */
        private List<TypesBean.ProductDetailBean> ProductDetail;

        public void setProductDetail(List<TypesBean.ProductDetailBean> ProductDetail) {
            this.ProductDetail = ProductDetail;
        }

        public List<TypesBean.ProductDetailBean> getProductDetail() {
            return ProductDetail;
        }

        public static class ProductDetailBean implements Serializable {

            private String AccountID;
            private String CompanyName;
            /**
             * Kept as text exactly as given; no format is checked.
             */
            private String MobilePhone;
            private String ShangQingID;
            private String ShangQingImg1;
            private String ShangQingTitle;
            /**
             * Customer id and name are both strings, and nothing here keeps them consistent with
             * AccountID.
             */
            private String UserCustomerId;
            private String UserCustomerName;

            public void setAccountID(String AccountID) {
                this.AccountID = AccountID;
            }

            public String getAccountID() {
                return AccountID;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setMobilePhone(String MobilePhone) {
                this.MobilePhone = MobilePhone;
            }

            public String getMobilePhone() {
                return MobilePhone;
            }

            public void setShangQingID(String ShangQingID) {
                this.ShangQingID = ShangQingID;
            }

            public String getShangQingID() {
                return ShangQingID;
            }

            public void setShangQingImg1(String ShangQingImg1) {
                this.ShangQingImg1 = ShangQingImg1;
            }

            public String getShangQingImg1() {
                return ShangQingImg1;
            }

            public void setShangQingTitle(String ShangQingTitle) {
                this.ShangQingTitle = ShangQingTitle;
            }

            public String getShangQingTitle() {
                return ShangQingTitle;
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
}
