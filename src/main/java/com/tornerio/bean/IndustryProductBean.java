/*
 * Models the reply as a TypesBean holding a Datalist of DatalistBean rows, one per product. Unlike
 * the other replies in this package, it has no IsSuccess flag, so a missing result shows only as
 * getTypes or getDatalist returning null. Each row is a flat record of strings plus one int,
 * PriceNum1. The three prices stay as text, so any numeric use needs parsing, and a failed parse
 * throws NumberFormatException from the parser, not from this class.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the products of an industry.
 */
public class IndustryProductBean implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        private List<TypesBean.DatalistBean> Datalist;

        public void setDatalist(List<TypesBean.DatalistBean> Datalist) {
            this.Datalist = Datalist;
        }

        public List<TypesBean.DatalistBean> getDatalist() {
            return Datalist;
        }

        /**
         * Row fields are independent: no setter checks another field or derives one field from
         * another.
         */
        public static class DatalistBean implements Serializable {

            private String AccountID;
            private String Col1;
            private String Col2;
            private String DanWei;
            /**
             * Distance is text, so sorting rows by it needs parsing, since string order puts "10"
             * before "9".
             */
            private String Distance;
            /**
             * Price1, Price2 and Price3 are separate strings; nothing here orders them or relates
             * them to PriceNum1.
             */
            private String Price1;
            private String Price2;
            private String Price3;
            /**
             * The only int in the row: it defaults to 0 when unset and cannot be null, unlike
             * Price1 to Price3.
             */
            private int PriceNum1;
            private String ProductID;
            private String ProductImage;
            private String ProductName;
            /**
             * The underscore is kept in the property name, so the accessors are getT_Name and
             * setT_Name.
             */
            private String T_Name;

            public void setAccountID(String AccountID) {
                this.AccountID = AccountID;
            }

            public String getAccountID() {
                return AccountID;
            }

            public void setCol1(String Col1) {
                this.Col1 = Col1;
            }

            public String getCol1() {
                return Col1;
            }

            public void setCol2(String Col2) {
                this.Col2 = Col2;
            }

            public String getCol2() {
                return Col2;
            }

            public void setDanWei(String DanWei) {
                this.DanWei = DanWei;
            }

            public String getDanWei() {
                return DanWei;
            }

            public void setDistance(String Distance) {
                this.Distance = Distance;
            }

            public String getDistance() {
                return Distance;
            }

            public void setPrice1(String Price1) {
                this.Price1 = Price1;
            }

            public String getPrice1() {
                return Price1;
            }

            public void setPrice2(String Price2) {
                this.Price2 = Price2;
            }

            public String getPrice2() {
                return Price2;
            }

            public void setPrice3(String Price3) {
                this.Price3 = Price3;
            }

            public String getPrice3() {
                return Price3;
            }

            public void setPriceNum1(int PriceNum1) {
                this.PriceNum1 = PriceNum1;
            }

            public int getPriceNum1() {
                return PriceNum1;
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

            public void setT_Name(String T_Name) {
                this.T_Name = T_Name;
            }

            public String getT_Name() {
                return T_Name;
            }
        }
    }
}
