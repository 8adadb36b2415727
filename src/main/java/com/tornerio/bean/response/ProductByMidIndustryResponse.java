/*
 * Carries a success flag and a product list: the outer object holds IsSuccess and a TypesBean, and
 * the TypesBean holds a list of ProductListBean items. Each item keeps its price and identifiers
 * as strings and YiShouShuLiang as an int. Members only store and return values, with no checks.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the products of a middle industry.
 */
public class ProductByMidIndustryResponse implements Serializable {

    private TypesBean Types;
    /**
     * A primitive boolean, so it reads false until set; an unset flag and a reported failure look
     * the same to a caller.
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
     * The is-prefix getter follows the bean rule for boolean properties, and because the field is
     * already named IsSuccess the name comes out doubled.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        private List<TypesBean.ProductListBean> ProductList;

        public void setProductList(List<TypesBean.ProductListBean> ProductList) {
            this.ProductList = ProductList;
        }

        public List<TypesBean.ProductListBean> getProductList() {
            return ProductList;
        }

        public static class ProductListBean implements Serializable {

            /**
             * Price is text, not a number; a caller doing arithmetic must parse it and handle null
             * or malformed values.
             */
            private String Price;
            private String ShangQingID;
            private String ShangQingImg1;
            private String ShangQingTitle;
            private String UserCustomerId;
            /**
             * A primitive int, so it reads 0 when never set, which cannot be told apart from a
             * real zero.
             */
            private int YiShouShuLiang;

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getPrice() {
                return Price;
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

            public void setYiShouShuLiang(int YiShouShuLiang) {
                this.YiShouShuLiang = YiShouShuLiang;
            }

            public int getYiShouShuLiang() {
                return YiShouShuLiang;
            }
        }
    }
}
