/*
 * Holds an order detail reply: a Message text and a TypesEntity with two lists. OrderDetails has
 * one line per product, with count, price, image, name, spec and a ShangQingID. OrderInfo holds
 * the order-level data: amounts, freight, delivery and invoice details, logistics, times, payment
 * type, buyer and store. Nothing links a detail line to an info entry other than sitting in the
 * same reply, and every field passes through its setter and getter unchanged.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the details of an order.
 */
public class OrderDetailResponse implements Serializable {

    /**
     * Message is plain text, and there is no IsSuccess field here, unlike several other replies in
     * this package.
     */
    private String Message;
    /**
     * Null until setTypes runs; check it before asking for either list.
     */
    private TypesEntity Types;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return Message;
    }

    public void setTypes(TypesEntity Types) {
        this.Types = Types;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    public static class TypesEntity implements Serializable {

        /**
         * Stored as given, not copied, and may be null or empty.
         */
        private List<TypesEntity.OrderDetailsEntity> OrderDetails;
        /**
         * OrderInfo is a List, so reading one order's data means taking an element such as get(0).
         * That throws IndexOutOfBoundsException on an empty list and NullPointerException if the
         * list was never set.
         */
        private List<TypesEntity.OrderInfoEntity> OrderInfo;

        public void setOrderDetails(List<TypesEntity.OrderDetailsEntity> OrderDetails) {
            this.OrderDetails = OrderDetails;
        }

        public List<TypesEntity.OrderDetailsEntity> getOrderDetails() {
            return OrderDetails;
        }

        public void setOrderInfo(List<TypesEntity.OrderInfoEntity> OrderInfo) {
            this.OrderInfo = OrderInfo;
        }

        public List<TypesEntity.OrderInfoEntity> getOrderInfo() {
            return OrderInfo;
        }

        public static class OrderDetailsEntity implements Serializable {

            /**
             * Num and Price are text. A line total such as Num 2 at Price 9.50 gives 19.00 only
             * after both are parsed, since nothing here multiplies them.
             */
            private String Num;
            private String Price;
            private String ProductImage;
            private String ProductName;
            /**
             * ProductSpec is free text with no structure enforced.
             */
            private String ProductSpec;
            /**
             * ShangQingID has the same field name as in LandLordUtil, but nothing in this class
             * looks the entry up.
             */
            private String ShangQingID;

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

            public void setProductSpec(String ProductSpec) {
                this.ProductSpec = ProductSpec;
            }

            public String getProductSpec() {
                return ProductSpec;
            }

            public void setShangQingID(String ShangQingID) {
                this.ShangQingID = ShangQingID;
            }

            public String getShangQingID() {
                return ShangQingID;
            }
        }

        public static class OrderInfoEntity implements Serializable {

            private String BuyMessage;
            private String BuyReason;
            /**
             * ConponsValue keeps this spelling, so its accessors are getConponsValue and
             * setConponsValue, and renaming the field changes the bean property name.
             */
            private String ConponsValue;
            private String DistributionMode;
            /**
             * Freight, OrderPriceAll and PriceAll are separate text amounts. None is computed here
             * from the others or from the detail lines, so a total shown to a user is only as
             * consistent as the values set.
             */
            private String Freight;
            private String InvoiceTo;
            /**
             * IsInvoice is an int while InvoiceTo is text. An unset IsInvoice reads as 0, and no
             * rule here ties the two fields together.
             */
            private int IsInvoice;
            /**
             * LogisticsCompany and LogisticsNO are independent text fields; either may be null
             * while the other is set.
             */
            private String LogisticsCompany;
            private String LogisticsNO;
            private String OrderID;
            private String OrderPriceAll;
            /**
             * Orderstatus is text with a lower-case s in both the field and its accessors
             * (getOrderstatus), unlike the other OrderXxx fields.
             */
            private String Orderstatus;
            /**
             * OrderTime and PaymentTime are kept as text, not parsed into dates, so sorting them
             * as strings orders them by time only if their text format allows it.
             */
            private String OrderTime;
            private String PaymentTime;
            /**
             * PayType is an int that defaults to 0 when unset; this class gives no meaning to its
             * values.
             */
            private int PayType;
            /**
             * Phone, UserName and UserAddr are separate text fields with no format check, each set
             * on its own.
             */
            private String Phone;
            private String PriceAll;
            /**
             * Result is typed Object, so it can hold any value the filler supplies. Callers must
             * check its runtime type before casting, or a ClassCastException results.
             */
            private Object Result;
            private String SellReason;
            private String StoreName;
            private String UserAddr;
            private String UserName;

            public void setBuyMessage(String BuyMessage) {
                this.BuyMessage = BuyMessage;
            }

            public String getBuyMessage() {
                return BuyMessage;
            }

            public void setBuyReason(String BuyReason) {
                this.BuyReason = BuyReason;
            }

            public String getBuyReason() {
                return BuyReason;
            }

            public void setConponsValue(String ConponsValue) {
                this.ConponsValue = ConponsValue;
            }

            public String getConponsValue() {
                return ConponsValue;
            }

            public void setDistributionMode(String DistributionMode) {
                this.DistributionMode = DistributionMode;
            }

            public String getDistributionMode() {
                return DistributionMode;
            }

            public void setFreight(String Freight) {
                this.Freight = Freight;
            }

            public String getFreight() {
                return Freight;
            }

            public void setInvoiceTo(String InvoiceTo) {
                this.InvoiceTo = InvoiceTo;
            }

            public String getInvoiceTo() {
                return InvoiceTo;
            }

            public void setIsInvoice(int IsInvoice) {
                this.IsInvoice = IsInvoice;
            }

            public int getIsInvoice() {
                return IsInvoice;
            }

            public void setLogisticsCompany(String LogisticsCompany) {
                this.LogisticsCompany = LogisticsCompany;
            }

            public String getLogisticsCompany() {
                return LogisticsCompany;
            }

            public void setLogisticsNO(String LogisticsNO) {
                this.LogisticsNO = LogisticsNO;
            }

            public String getLogisticsNO() {
                return LogisticsNO;
            }

            public void setOrderID(String OrderID) {
                this.OrderID = OrderID;
            }

            public String getOrderID() {
                return OrderID;
            }

            public void setOrderPriceAll(String OrderPriceAll) {
                this.OrderPriceAll = OrderPriceAll;
            }

            public String getOrderPriceAll() {
                return OrderPriceAll;
            }

            public void setOrderstatus(String Orderstatus) {
                this.Orderstatus = Orderstatus;
            }

            public String getOrderstatus() {
                return Orderstatus;
            }

            public void setOrderTime(String OrderTime) {
                this.OrderTime = OrderTime;
            }

            public String getOrderTime() {
                return OrderTime;
            }

            public void setPaymentTime(String PaymentTime) {
                this.PaymentTime = PaymentTime;
            }

            public String getPaymentTime() {
                return PaymentTime;
            }

            public void setPayType(int PayType) {
                this.PayType = PayType;
            }

            public int getPayType() {
                return PayType;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPriceAll(String PriceAll) {
                this.PriceAll = PriceAll;
            }

            public String getPriceAll() {
                return PriceAll;
            }

            public void setResult(Object Result) {
                this.Result = Result;
            }

            public Object getResult() {
                return Result;
            }

            public void setSellReason(String SellReason) {
                this.SellReason = SellReason;
            }

            public String getSellReason() {
                return SellReason;
            }

            public void setStoreName(String StoreName) {
                this.StoreName = StoreName;
            }

            public String getStoreName() {
                return StoreName;
            }

            public void setUserAddr(String UserAddr) {
                this.UserAddr = UserAddr;
            }

            public String getUserAddr() {
                return UserAddr;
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
