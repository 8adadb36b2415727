/*
 * Holds the reply listing the user's bank cards. It is nested as Types, then a Data list, then one
 * DataBean per card with bank name, number, BankOf and an image link. These are plain Serializable
 * holders with no logic or checks, and every getter returns null until its setter runs.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the user's bank cards.
 */
public class BankCardBean implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Stored as given, and null when the reply has no Data part.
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
             * Kept as a string, so leading zeros or formatting in the reply survive unchanged.
             */
            private String BankNo;
            private String BankOf;
            private String ImgUrl;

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

            public void setBankOf(String BankOf) {
                this.BankOf = BankOf;
            }

            public String getBankOf() {
                return BankOf;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public String getImgUrl() {
                return ImgUrl;
            }
        }
    }
}
