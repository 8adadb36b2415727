/*
 * Holds an order-list reply as a plain mutable bean: a top-level envelope of status fields, plus
 * Types pointing to a TypesEntity, whose OrderList holds one OrderListEntity per order. Every
 * field is private and reached only through a matching setter and getter, with no checks, copies
 * or derived values, so whatever a setter receives, null included, is what the getter later
 * returns. Readers walk getTypes().getOrderList() and then each entry's getters. Until setTypes
 * and setOrderList have been called, those steps yield null, so the chain needs a null check at
 * each level.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListResphone implements Serializable {

    private TypesEntity Types;
    private boolean IsSuccess;
    /**
     * Message is typed Object, so any value the setter receives is kept; callers must check its
     * runtime type before casting.
     */
    private Object Message;
    private int Total;
    private int Content;
    private boolean IsReturnArray;
    /**
     * Through the wildcard List<?> any element type can be stored, but elements read back only as
     * Object and nothing except null can be added through this reference.
     */
    private List<?> Rows;
    private String ReturnCode;

    public void setTypes(TypesEntity Types) {
        this.Types = Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public void setContent(int Content) {
        this.Content = Content;
    }

    public void setIsReturnArray(boolean IsReturnArray) {
        this.IsReturnArray = IsReturnArray;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getRows.
     */
    public void setRows(List<?> Rows) {
        this.Rows = Rows;
    }

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    /**
     * Boolean accessors add the is prefix to a field already named Is..., giving isIsSuccess; both
     * boolean flags read false until set.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public Object getMessage() {
        return Message;
    }

    public int getTotal() {
        return Total;
    }

    public int getContent() {
        return Content;
    }

    public boolean isIsReturnArray() {
        return IsReturnArray;
    }

    public List<?> getRows() {
        return Rows;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    /**
     * A fresh instance has OrderList null, not empty, until setOrderList is called.
     */
    public static class TypesEntity {

        private List<OrderListEntity> OrderList;

        public void setOrderList(List<OrderListEntity> OrderList) {
            this.OrderList = OrderList;
        }

        public List<OrderListEntity> getOrderList() {
            return OrderList;
        }

        public static class OrderListEntity {
            private String OrderId;
            private String OrderTime;
            private String CompanyName;
            private int OrderStatus;
            /**
             * Price and freight are held as ints, so fractional amounts cannot be represented
             * here.
             */
            private int OrderPriceAll;
            private String productImages;
            private int Freight;
            private int UserCustomerId;
            /**
             * OrderOrigin is typed Object and kept as given, so its runtime type must be checked
             * before use.
             */
            private Object OrderOrigin;
            private String userName;
            private int RN;
            private int OrderUserCustomerId;

            public void setOrderId(String OrderId) {
                this.OrderId = OrderId;
            }

            public void setOrderTime(String OrderTime) {
                this.OrderTime = OrderTime;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public void setOrderStatus(int OrderStatus) {
                this.OrderStatus = OrderStatus;
            }

            public void setOrderPriceAll(int OrderPriceAll) {
                this.OrderPriceAll = OrderPriceAll;
            }

            public void setProductImages(String productImages) {
                this.productImages = productImages;
            }

            public void setFreight(int Freight) {
                this.Freight = Freight;
            }

            public void setUserCustomerId(int UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public void setOrderOrigin(Object OrderOrigin) {
                this.OrderOrigin = OrderOrigin;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setRN(int RN) {
                this.RN = RN;
            }

            public void setOrderUserCustomerId(int OrderUserCustomerId) {
                this.OrderUserCustomerId = OrderUserCustomerId;
            }

            public String getOrderId() {
                return OrderId;
            }

            public String getOrderTime() {
                return OrderTime;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public int getOrderStatus() {
                return OrderStatus;
            }

            public int getOrderPriceAll() {
                return OrderPriceAll;
            }

            public String getProductImages() {
                return productImages;
            }

            public int getFreight() {
                return Freight;
            }

            public int getUserCustomerId() {
                return UserCustomerId;
            }

            public Object getOrderOrigin() {
                return OrderOrigin;
            }

            public String getUserName() {
                return userName;
            }

            public int getRN() {
                return RN;
            }

            public int getOrderUserCustomerId() {
                return OrderUserCustomerId;
            }
        }
    }
}
