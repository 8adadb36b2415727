/*
 * Carries a bill as a list of DataBean rows under TypesBean; a caller takes getTypes().getData()
 * and reads each row's fields. Every value arrives as text except the price total, which is a
 * float.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the user's bill.
 */
public class BillDetailResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null until set; an empty list and a missing list are distinct states that a reader has
         * to handle separately.
         */
        private List<TypesBean.DataBean> Data;

        public void setData(List<TypesBean.DataBean> Data) {
            this.Data = Data;
        }

        public List<TypesBean.DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            private String HeadImg;
            private String NiName;
            private String Orderstatus;
            /**
             * A count kept as a String, so arithmetic on it needs a parse first, which fails on
             * null or non-numeric text.
             */
            private String ProductCount;
            /**
             * Primitive float defaults to 0, so a row whose total was never set reads the same as
             * a real total of 0; float also keeps only about seven significant digits, so
             * 123456.78f is stored as 123456.78125.
             */
            private float ProductPriceAll;
            private String UpdateTime;

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setNiName(String NiName) {
                this.NiName = NiName;
            }

            public String getNiName() {
                return NiName;
            }

            public void setOrderstatus(String Orderstatus) {
                this.Orderstatus = Orderstatus;
            }

            public String getOrderstatus() {
                return Orderstatus;
            }

            public void setProductCount(String ProductCount) {
                this.ProductCount = ProductCount;
            }

            public String getProductCount() {
                return ProductCount;
            }

            public void setProductPriceAll(float ProductPriceAll) {
                this.ProductPriceAll = ProductPriceAll;
            }

            public float getProductPriceAll() {
                return ProductPriceAll;
            }

            public void setUpdateTime(String UpdateTime) {
                this.UpdateTime = UpdateTime;
            }

            public String getUpdateTime() {
                return UpdateTime;
            }
        }
    }
}
