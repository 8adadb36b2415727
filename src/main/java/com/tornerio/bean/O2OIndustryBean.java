/*
 * Holds a big-industry list reply: a success flag and a TypesBean with a Data list of DataBean
 * entries. Each entry is a BigIndustryId and BigIndustryName pair kept as text.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the big industries offered at registration.
 */
public class O2OIndustryBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false if the reply part is never set.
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
         * Null until set. The list passed in is kept as is, so later changes to it by the caller
         * are seen here too.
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
             * The id is a String, and this class holds no link to the numeric O2OBigCategroyId of
             * MoreIndustryBean.
             */
            private String BigIndustryId;
            private String BigIndustryName;

            public void setBigIndustryId(String BigIndustryId) {
                this.BigIndustryId = BigIndustryId;
            }

            public String getBigIndustryId() {
                return BigIndustryId;
            }

            public void setBigIndustryName(String BigIndustryName) {
                this.BigIndustryName = BigIndustryName;
            }

            public String getBigIndustryName() {
                return BigIndustryName;
            }
        }
    }
}
