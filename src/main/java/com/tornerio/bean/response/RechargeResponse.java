/*
 * Carries a reply as a flat list of RechargeListEntity records, each holding amount, time, payment
 * type and status as strings. Unlike the Types-wrapped replies beside it, the list sits directly
 * on the outer object.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the user's recharges.
 */
public class RechargeResponse implements Serializable {

    /**
     * The getter returns the stored list itself; it is null until setRechargeList is called.
     */
    private List<RechargeListEntity> RechargeList;

    public void setRechargeList(List<RechargeListEntity> RechargeList) {
        this.RechargeList = RechargeList;
    }

    public List<RechargeListEntity> getRechargeList() {
        return RechargeList;
    }

    /**
     * One recharge record: amount, time, payment channel and state.
     */
    public static class RechargeListEntity implements Serializable {

        /**
         * The amount is text, so sums or comparisons need parsing first, with null and malformed
         * strings handled by the caller.
         */
        private String RechargeAmount;
        private String RechargeTime;
        private String PayType;
        private String Status;

        public void setRechargeAmount(String RechargeAmount) {
            this.RechargeAmount = RechargeAmount;
        }

        public String getRechargeAmount() {
            return RechargeAmount;
        }

        public void setRechargeTime(String RechargeTime) {
            this.RechargeTime = RechargeTime;
        }

        public String getRechargeTime() {
            return RechargeTime;
        }

        public void setPayType(String PayType) {
            this.PayType = PayType;
        }

        public String getPayType() {
            return PayType;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getStatus() {
            return Status;
        }
    }
}
