/*
 * Holds the transaction reply as Types, then a Data list of DataBean rows, each holding a payment
 * number and a payment time. All three classes only store and return values.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the payment number and time of a transaction.
 */
public class TraneactionNoBean implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * A list, so a caller taking the first row must handle both a null and an empty list.
         */
        private List<DataBean> Data;

        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            private String PaymentNo;
            /**
             * A String, not a date type: no format is checked or parsed here, so any date
             * arithmetic needs parsing by the caller.
             */
            private String PaymentTime;

            public void setPaymentNo(String PaymentNo) {
                this.PaymentNo = PaymentNo;
            }

            public String getPaymentNo() {
                return PaymentNo;
            }

            public void setPaymentTime(String PaymentTime) {
                this.PaymentTime = PaymentTime;
            }

            public String getPaymentTime() {
                return PaymentTime;
            }
        }
    }
}
