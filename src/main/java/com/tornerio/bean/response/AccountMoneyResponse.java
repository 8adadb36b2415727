/*
 * Holds the wallet reply: Types carries a single DataBean of balances and flags and a Bank list of
 * BankBean rows. Amounts are float fields, the bank account id is a boxed Integer, and everything
 * else is a String or an int. All values are stored without checks. Setters keep the objects and
 * lists they are given rather than copies.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the user's wallet and bank cards.
 */
public class AccountMoneyResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        private List<TypesBean.BankBean> Bank;
        /**
         * Data is one object, not a list like Bank; either may be null when never set.
         */
        private TypesBean.DataBean Data;

        public void setBank(List<TypesBean.BankBean> Bank) {
            this.Bank = Bank;
        }

        public List<TypesBean.BankBean> getBank() {
            return Bank;
        }

        public void setData(TypesBean.DataBean Data) {
            this.Data = Data;
        }

        public TypesBean.DataBean getData() {
            return Data;
        }

        public static class BankBean implements Serializable {

            private String BankAddr;
            private String BankImgUrl;
            private String BankName;
            /**
             * BankNo is text, so a card number keeps its leading zeros and is not limited by the
             * int range.
             */
            private String BankNo;
            private String BankPersonName;
            /**
             * Boxed, unlike the int fields in DataBean, so it can be null. Assigning a null
             * getAccountId() result to an int throws NullPointerException.
             */
            private Integer AccountId;

            public void setBankAddr(String BankAddr) {
                this.BankAddr = BankAddr;
            }

            public String getBankAddr() {
                return BankAddr;
            }

            public void setBankImgUrl(String BankImgUrl) {
                this.BankImgUrl = BankImgUrl;
            }

            public String getBankImgUrl() {
                return BankImgUrl;
            }

            public void setBankName(String BankName) {
                this.BankName = BankName;
            }

            public String getBankName() {
                return BankName;
            }

            public void setBankNo(String BankNo) {
                this.BankNo = BankNo;
            }

            public String getBankNo() {
                return BankNo;
            }

            public void setBankPersonName(String BankPersonName) {
                this.BankPersonName = BankPersonName;
            }

            public String getBankPersonName() {
                return BankPersonName;
            }

            public void setAccountId(Integer AccountId) {
                this.AccountId = AccountId;
            }

            public Integer getAccountId() {
                return AccountId;
            }
        }

        public static class DataBean implements Serializable {

            /**
             * The four amounts are floats, which keep about seven significant digits. For example,
             * 123456.78 is stored as 123456.78125, and larger balances lose cents. Format them
             * before display and do not compare them for exact equality.
             */
            private float AccountBalance;
            private float CanEnchashmentAmountSum;
            /**
             * Commission is a String, unlike the float amounts beside it, so it must be parsed
             * before it can be used in sums.
             */
            private String Commission;
            private float EnchashmentedAmountSum;
            private float FreezeAmountSum;
            /**
             * An int flag rather than a boolean. It reads as 0 when never set, and nothing here
             * limits it to 0 and 1.
             */
            private int IsSetPass;

            public void setAccountBalance(float AccountBalance) {
                this.AccountBalance = AccountBalance;
            }

            public float getAccountBalance() {
                return AccountBalance;
            }

            public void setCanEnchashmentAmountSum(float CanEnchashmentAmountSum) {
                this.CanEnchashmentAmountSum = CanEnchashmentAmountSum;
            }

            public float getCanEnchashmentAmountSum() {
                return CanEnchashmentAmountSum;
            }

            public void setCommission(String Commission) {
                this.Commission = Commission;
            }

            public String getCommission() {
                return Commission;
            }

            public void setEnchashmentedAmountSum(float EnchashmentedAmountSum) {
                this.EnchashmentedAmountSum = EnchashmentedAmountSum;
            }

            public float getEnchashmentedAmountSum() {
                return EnchashmentedAmountSum;
            }

            public void setFreezeAmountSum(float FreezeAmountSum) {
                this.FreezeAmountSum = FreezeAmountSum;
            }

            public float getFreezeAmountSum() {
                return FreezeAmountSum;
            }

            public void setIsSetPass(int IsSetPass) {
                this.IsSetPass = IsSetPass;
            }

            public int getIsSetPass() {
                return IsSetPass;
            }
        }
    }
}
