/*
 * Models an order search reply as nested beans: the outer object holds one TypesEntity, which
 * holds a list of OrderListEntity rows, each a flat record of one order. Readers go getTypes, then
 * getOrderList, then the row getters, and must allow for null at each step because nothing is set
 * until a setter runs.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the order search.
 */
public class OrderSearchListResphone implements Serializable {

    private TypesEntity Types;

    public void setTypes(TypesEntity Types) {
        this.Types = Types;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    public static class TypesEntity implements Serializable {

        /**
         * The setter stores the caller's list itself and the getter returns that same list, so
         * later changes to it show through here.
         */
        private List<TypesEntity.OrderListEntity> OrderList;

        public void setOrderList(List<TypesEntity.OrderListEntity> OrderList) {
            this.OrderList = OrderList;
        }

        public List<TypesEntity.OrderListEntity> getOrderList() {
            return OrderList;
        }

        public static class OrderListEntity implements Serializable {

            private String OrderId;
            /**
             * Held as an int, so a row whose setter never ran reports status 0.
             */
            private int OrderStatus;
            private String OrderTime;
            private String ProductImages;
            private String UserName;

            public void setOrderId(String OrderId) {
                this.OrderId = OrderId;
            }

            public String getOrderId() {
                return OrderId;
            }

            public void setOrderStatus(int OrderStatus) {
                this.OrderStatus = OrderStatus;
            }

            public int getOrderStatus() {
                return OrderStatus;
            }

            public void setOrderTime(String OrderTime) {
                this.OrderTime = OrderTime;
            }

            public String getOrderTime() {
                return OrderTime;
            }

            public void setProductImages(String ProductImages) {
                this.ProductImages = ProductImages;
            }

            public String getProductImages() {
                return ProductImages;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public String getUserName() {
                return UserName;
            }
        }
    }
}
