/*
 * Defines a three-level nesting of serializable types in which only the innermost DataBean carries
 * values. The outer class and TypesBean declare no fields, so an instance of either holds nothing
 * and serves only to group the nested types. DataBean is a mutable holder whose setters store
 * strings as given and whose getters return them unchanged.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Reply with the offer a transaction starts from.
 */
public class QuotatiOfferBean implements Serializable {

    /**
     * Static nested classes, so a DataBean can be created without any enclosing instance, and
     * serializing it does not pull an outer object along.
     */
    public static class TypesBean implements Serializable {

        /**
         * No serialVersionUID is declared, so the default id computed from this class's fields
         * changes whenever a field is added or renamed, and older serialized data then fails to
         * load.
         */
        public static class DataBean implements Serializable {

            /**
             * Every field, quantity and price values included, is a String that starts as null.
             * Nothing here parses them as numbers or checks them, and no total is derived from the
             * other fields, so a stored total can disagree with them.
             */
            private String BuChongShuoMing;
            private String CompanyName;
            private String ContactPerson;
            private String JiaGeShuiLv;
            private String Num;
            private String Price;
            private String ProductImage;
            private String ProductName;
            private String TotalPrice;
            private String Unit;
            private String UserCustomerName;
            private String YunFei;

            public void setBuChongShuoMing(String BuChongShuoMing) {
                this.BuChongShuoMing = BuChongShuoMing;
            }

            public String getBuChongShuoMing() {
                return BuChongShuoMing;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setContactPerson(String ContactPerson) {
                this.ContactPerson = ContactPerson;
            }

            public String getContactPerson() {
                return ContactPerson;
            }

            public void setJiaGeShuiLv(String JiaGeShuiLv) {
                this.JiaGeShuiLv = JiaGeShuiLv;
            }

            public String getJiaGeShuiLv() {
                return JiaGeShuiLv;
            }

            public void setNum(String Num) {
                this.Num = Num;
            }

            public String getNum() {
                return Num;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getPrice() {
                return Price;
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

            public void setTotalPrice(String TotalPrice) {
                this.TotalPrice = TotalPrice;
            }

            public String getTotalPrice() {
                return TotalPrice;
            }

            public void setUnit(String Unit) {
                this.Unit = Unit;
            }

            public String getUnit() {
                return Unit;
            }

            public void setUserCustomerName(String UserCustomerName) {
                this.UserCustomerName = UserCustomerName;
            }

            public String getUserCustomerName() {
                return UserCustomerName;
            }

            public void setYunFei(String YunFei) {
                this.YunFei = YunFei;
            }

            public String getYunFei() {
                return YunFei;
            }
        }
    }
}
