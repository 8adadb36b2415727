/*
 * Holds a shop product list reply: a success flag and a TypesBean whose Datalist has one
 * DatalistBean per product. Each product carries four price strings, its id, image, name and a
 * T_Name value, all kept as text and returned unchanged. The nested classes are Serializable too,
 * so the whole reply can go through Java serialization as long as the list placed in Datalist is
 * serializable.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the products of a company's shop.
 */
public class O2OProductDispayBean implements Serializable {

    private TypesBean Types;
    /**
     * False unless set; check it before reading Types, which is null when never set.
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

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        /**
         * May be null or empty and is not copied, so changes to the caller's list after
         * setDatalist show here.
         */
        private List<TypesBean.DatalistBean> Datalist;

        public void setDatalist(List<TypesBean.DatalistBean> Datalist) {
            this.Datalist = Datalist;
        }

        public List<TypesBean.DatalistBean> getDatalist() {
            return Datalist;
        }

        public static class DatalistBean implements Serializable {

            /**
             * Price, Price1, Price2 and Price3 are four separate text fields with no rule between
             * them here. None is derived from another, and each needs parsing before use as a
             * number.
             */
            private String Price;
            private String Price1;
            private String Price2;
            private String Price3;
            /**
             * ProductID uses an upper-case ID here, matching InquiryProductBean but not the
             * ProductId of MyPurchaseBaojiaUtil.
             */
            private String ProductID;
            private String ProductImage;
            private String ProductName;
            private String T_Name;

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getPrice() {
                return Price;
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
