/*
 * Carries four int counts inside a TypesBean: CaiGou, GongYing, OrderCurr and WeiTuo, each behind
 * a bare setter and getter pair.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * Reply with the counts of new orders, purchases, supplies and entrustments.
 */
public class RedCodeResponse implements Serializable {

    /**
     * Null until set, so getTypes must be checked before any count is read.
     */
    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Primitive ints start at 0, so a count absent from the reply reads the same as a zero
         * count.
         */
        private int CaiGou;
        private int GongYing;
        private int OrderCurr;
        /**
         * No range check is made: negative values are stored as given.
         */
        private int WeiTuo;

        public void setCaiGou(int CaiGou) {
            this.CaiGou = CaiGou;
        }

        public int getCaiGou() {
            return CaiGou;
        }

        public void setGongYing(int GongYing) {
            this.GongYing = GongYing;
        }

        public int getGongYing() {
            return GongYing;
        }

        public void setOrderCurr(int OrderCurr) {
            this.OrderCurr = OrderCurr;
        }

        public int getOrderCurr() {
            return OrderCurr;
        }

        public void setWeiTuo(int WeiTuo) {
            this.WeiTuo = WeiTuo;
        }

        public int getWeiTuo() {
            return WeiTuo;
        }
    }
}
