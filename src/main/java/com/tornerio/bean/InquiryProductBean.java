/*
 * Holds an inquirable-products reply as a three-level tree: the top object holds one TypesBean,
 * which holds a list of DataBean rows, and each row describes one product. Every level stores what
 * its setters are given and returns it unchanged from its getters. There are no checks, copies or
 * defaults beyond Java's own, which are null for objects and 0 for int. All three classes
 * implement Serializable, so the whole tree can be written with Java serialization as long as the
 * List placed in Data is itself serializable.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the products that can be inquired.
 */
public class InquiryProductBean implements Serializable {

    /**
     * Null until setTypes is called, so callers must check it before reaching
     * getTypes().getData(); otherwise a missing Types part ends in a NullPointerException.
     */
    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * The list is stored by reference, not copied, so changes made to it after setData, or to
         * the list returned by getData, show through both holders. It may be null or empty, and an
         * empty list simply means there are no product rows.
         */
        private List<TypesBean.DataBean> Data;

        public void setData(List<TypesBean.DataBean> Data) {
            this.Data = Data;
        }

        public List<TypesBean.DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            private String GYLNoCheckReason;
            /**
             * Kept as an int, so a row that never had this value set reads as 0, which cannot be
             * told apart from an explicit 0.
             */
            private int Is51SoleCheck;
            /**
             * The price is kept as text rather than a number, so any sum or comparison needs the
             * caller to parse it. Null or non-numeric text is not rejected here.
             */
            private String Price1;
            private String ProductID;
            private String ProductImage;
            private String ProductName;
            /**
             * ProductNum is also text, so it must be parsed before any arithmetic.
             */
            private String ProductNum;
            private String ProductUnit;

            public void setGYLNoCheckReason(String GYLNoCheckReason) {
                this.GYLNoCheckReason = GYLNoCheckReason;
            }

            public String getGYLNoCheckReason() {
                return GYLNoCheckReason;
            }

            public void setIs51SoleCheck(int Is51SoleCheck) {
                this.Is51SoleCheck = Is51SoleCheck;
            }

            public int getIs51SoleCheck() {
                return Is51SoleCheck;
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
        }
    }
}
