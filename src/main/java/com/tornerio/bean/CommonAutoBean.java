/*
 * Models the reply for the authentication state as a success flag plus a Types node holding a list
 * of data rows. Each row carries a memo, a status and a person name as text. Every level
 * implements Serializable, and each accessor passes the stored reference straight through, with no
 * copying or null checks.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the personal authentication state.
 */
public class CommonAutoBean implements Serializable {

    private TypesBean Types;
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
         * Because Data is a list, a reply can hold zero, one or several rows. Code that picks one
         * row must cope with both an empty list and a null field.
         */
        private List<DataBean> Data;

        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            private String Checkmemo;
            /**
             * The status is kept as a String, and nothing here maps it to fixed states, so any
             * check is a comparison of string contents.
             */
            private String Checkstatus;
            private String Personname;

            public void setCheckmemo(String Checkmemo) {
                this.Checkmemo = Checkmemo;
            }

            public String getCheckmemo() {
                return Checkmemo;
            }

            public void setCheckstatus(String Checkstatus) {
                this.Checkstatus = Checkstatus;
            }

            public String getCheckstatus() {
                return Checkstatus;
            }

            public void setPersonname(String Personname) {
                this.Personname = Personname;
            }

            public String getPersonname() {
                return Personname;
            }
        }
    }
}
