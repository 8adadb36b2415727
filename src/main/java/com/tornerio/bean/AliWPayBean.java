/*
 * Holds the orders that make up one payment as a list of DataBean entries, each with its main
 * order id, order id, total price and product name, carried unchanged.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The orders of one payment as sent to the Alipay or WeChat pay step.
 */
public class AliWPayBean implements Serializable {

    private List<DataBean> Data;

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean implements Serializable {

        private String MainOrderID;
        private String OrderID;
        /**
         * A primitive double, so it reads 0.0 rather than null when never set; binary floating
         * point may not hold a decimal amount exactly.
         */
        private double PriceAll;
        private String ProductName;

        public void setMainOrderID(String MainOrderID) {
            this.MainOrderID = MainOrderID;
        }

        public String getMainOrderID() {
            return MainOrderID;
        }

        public void setOrderID(String OrderID) {
            this.OrderID = OrderID;
        }

        public String getOrderID() {
            return OrderID;
        }

        public void setPriceAll(double PriceAll) {
            this.PriceAll = PriceAll;
        }

        public double getPriceAll() {
            return PriceAll;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getProductName() {
            return ProductName;
        }
    }
}
