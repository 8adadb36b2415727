/*
 * Holds the reply listing banks: a success flag plus a TypesBean whose Data list pairs each
 * BankName with its ID, both plain strings.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the banks a card can be bound to.
 */
public class BankNameBean implements Serializable {

    private TypesBean Types;
    /**
     * False by default, so an unset flag reads as failure.
     */
    private boolean IsSuccess;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null when the reply has no Data part.
         */
        private List<TypesBean.DataBean> Data;

        public void setData(List<TypesBean.DataBean> Data) {
            this.Data = Data;
        }

        public List<TypesBean.DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            private String BankName;
            /**
             * Kept as a string and returned unchanged; nothing here checks that ids are unique.
             */
            private String ID;

            public void setBankName(String BankName) {
                this.BankName = BankName;
            }

            public String getBankName() {
                return BankName;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getID() {
                return ID;
            }
        }
    }
}
