/*
 * Carries a reply as a TypesBean holding a list of DataBean records, each with an int
 * EnchashmentStatus, a Memo, a float RequestAmount and a RequestTime string. Members only store
 * and return values.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the user's withdrawals.
 */
public class WithdrawDetailResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * The stored list is returned as is and is null until setData runs.
         */
        private List<TypesBean.DataBean> Data;

        public void setData(List<TypesBean.DataBean> Data) {
            this.Data = Data;
        }

        public List<TypesBean.DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            /**
             * A primitive int, so it reads 0 when unset.
             */
            private int EnchashmentStatus;
            private String Memo;
            /**
             * A float keeps about seven significant decimal digits, so callers formatting it for
             * display should round to the places they need rather than print the raw value.
             */
            private float RequestAmount;
            private String RequestTime;

            public void setEnchashmentStatus(int EnchashmentStatus) {
                this.EnchashmentStatus = EnchashmentStatus;
            }

            public int getEnchashmentStatus() {
                return EnchashmentStatus;
            }

            public void setMemo(String Memo) {
                this.Memo = Memo;
            }

            public String getMemo() {
                return Memo;
            }

            public void setRequestAmount(float RequestAmount) {
                this.RequestAmount = RequestAmount;
            }

            public float getRequestAmount() {
                return RequestAmount;
            }

            public void setRequestTime(String RequestTime) {
                this.RequestTime = RequestTime;
            }

            public String getRequestTime() {
                return RequestTime;
            }
        }
    }
}
