/*
 * Carries a purchase list reply: an IsSuccess flag beside one TypesBean whose DataList holds one
 * DataListBean per row. Each level keeps and returns exactly what its setters were given, so
 * readers check isIsSuccess and walk getTypes and getDataList, testing for null, since an unset
 * reference stays null.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the purchases of an exhibition.
 */
public class PurchaseBean implements Serializable {

    private TypesBean Types;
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

    /**
     * Static nested, so a TypesBean and its rows can be created and serialized without a
     * PurchaseBean.
     */
    public static class TypesBean implements Serializable {

        /**
         * Serialization of the reply succeeds only if the list assigned here is a serializable
         * implementation such as ArrayList.
         */
        private List<TypesBean.DataListBean> DataList;

        public void setDataList(List<TypesBean.DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<TypesBean.DataListBean> getDataList() {
            return DataList;
        }

        public static class DataListBean implements Serializable {

            private String AreaAddress;
            private String BrandName;
            private String CreateTime;
            /**
             * An int that reads 0 until set; any int is accepted.
             */
            private int Datatype;
            private String EnterpriseName;
            private String MaterialName;
            /**
             * Number is text while Price is a double, so the quantity needs parsing by the caller
             * but the price does not.
             */
            private String Number;
            /**
             * A binary double, so a decimal such as 0.1 is held as its nearest double and sums of
             * prices may show rounding; it reads 0.0 until set.
             */
            private double Price;
            private String ProductName;
            /**
             * Kept as a String, so status checks are string comparisons made by the caller.
             */
            private String Status;

            public void setAreaAddress(String AreaAddress) {
                this.AreaAddress = AreaAddress;
            }

            public String getAreaAddress() {
                return AreaAddress;
            }

            public void setBrandName(String BrandName) {
                this.BrandName = BrandName;
            }

            public String getBrandName() {
                return BrandName;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setDatatype(int Datatype) {
                this.Datatype = Datatype;
            }

            public int getDatatype() {
                return Datatype;
            }

            public void setEnterpriseName(String EnterpriseName) {
                this.EnterpriseName = EnterpriseName;
            }

            public String getEnterpriseName() {
                return EnterpriseName;
            }

            public void setMaterialName(String MaterialName) {
                this.MaterialName = MaterialName;
            }

            public String getMaterialName() {
                return MaterialName;
            }

            public void setNumber(String Number) {
                this.Number = Number;
            }

            public String getNumber() {
                return Number;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public double getPrice() {
                return Price;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setStatus(String Status) {
                this.Status = Status;
            }

            public String getStatus() {
                return Status;
            }
        }
    }
}
