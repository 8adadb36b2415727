/*
 * Carries the stored data of a product for editing: a description string and a list of
 * ProductInfoEntity rows. Each row holds the product's name, model, price and first image, three
 * industry levels each as an id and name pair, and five generic Column slots, all as strings.
 * Members only store and return values; nothing ties an id to its name, checks the list length or
 * copies the list.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the data of a product being edited.
 */
public class ProductInfoResponse implements Serializable {

    private String ProductDesc;
    /**
     * Kept as a list; reading the first row needs a check for null and for size zero, since
     * nothing in this class guarantees either.
     */
    private List<ProductInfoEntity> ProductInfo;

    public void setProductDesc(String ProductDesc) {
        this.ProductDesc = ProductDesc;
    }

    public String getProductDesc() {
        return ProductDesc;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getProductInfo.
     */
    public void setProductInfo(List<ProductInfoEntity> ProductInfo) {
        this.ProductInfo = ProductInfo;
    }

    public List<ProductInfoEntity> getProductInfo() {
        return ProductInfo;
    }

    public static class ProductInfoEntity implements Serializable {

        /**
         * Industry ids and names are set separately, so keeping a pair in step, for example
         * BigIndustryId with BigIndustryName, is up to whoever fills the row.
         */
        private String BigIndustryId;
        private String BigIndustryName;
        /**
         * Column1 to Column5 are five independent string slots with identical handling; nothing in
         * this class gives them distinct meanings.
         */
        private String Column1;
        private String Column2;
        private String Column3;
        private String Column4;
        private String Column5;
        /**
         * The mid level sits between the big and small levels by name only; no code in this class
         * links the three.
         */
        private String MidIndustryId;
        private String MidIndustryName;
        private String ProductImage1;
        private String ProductModel;
        private String ProductName;
        /**
         * Price is stored as text; any numeric use must parse it and cope with null or non-numeric
         * content.
         */
        private String ProductPrice;
        private String SmallIndustryId;
        private String SmallIndustryName;

        public void setBigIndustryId(String BigIndustryId) {
            this.BigIndustryId = BigIndustryId;
        }

        public String getBigIndustryId() {
            return BigIndustryId;
        }

        public void setBigIndustryName(String BigIndustryName) {
            this.BigIndustryName = BigIndustryName;
        }

        public String getBigIndustryName() {
            return BigIndustryName;
        }

        public void setColumn1(String Column1) {
            this.Column1 = Column1;
        }

        public String getColumn1() {
            return Column1;
        }

        public void setColumn2(String Column2) {
            this.Column2 = Column2;
        }

        public String getColumn2() {
            return Column2;
        }

        public void setColumn3(String Column3) {
            this.Column3 = Column3;
        }

        public String getColumn3() {
            return Column3;
        }

        public void setColumn4(String Column4) {
            this.Column4 = Column4;
        }

        public String getColumn4() {
            return Column4;
        }

        public void setColumn5(String Column5) {
            this.Column5 = Column5;
        }

        public String getColumn5() {
            return Column5;
        }

        public void setMidIndustryId(String MidIndustryId) {
            this.MidIndustryId = MidIndustryId;
        }

        public String getMidIndustryId() {
            return MidIndustryId;
        }

        public void setMidIndustryName(String MidIndustryName) {
            this.MidIndustryName = MidIndustryName;
        }

        public String getMidIndustryName() {
            return MidIndustryName;
        }

        public void setProductImage1(String ProductImage1) {
            this.ProductImage1 = ProductImage1;
        }

        public String getProductImage1() {
            return ProductImage1;
        }

        public void setProductModel(String ProductModel) {
            this.ProductModel = ProductModel;
        }

        public String getProductModel() {
            return ProductModel;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductPrice(String ProductPrice) {
            this.ProductPrice = ProductPrice;
        }

        public String getProductPrice() {
            return ProductPrice;
        }

        public void setSmallIndustryId(String SmallIndustryId) {
            this.SmallIndustryId = SmallIndustryId;
        }

        public String getSmallIndustryId() {
            return SmallIndustryId;
        }

        public void setSmallIndustryName(String SmallIndustryName) {
            this.SmallIndustryName = SmallIndustryName;
        }

        public String getSmallIndustryName() {
            return SmallIndustryName;
        }
    }
}
