/*
 * Holds an industry mapping reply: a success flag and a TypesBean with a Data list. Each DataBean
 * links one O2O big category and mid industry to a small industry by id and name. All six fields
 * are strings stored and returned without change or checks, so a row may hold any mix of null and
 * filled values.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply mapping the user's industries to the platform's industry ids.
 */
public class O2OToSoleBean implements Serializable {

    private TypesBean Types;
    /**
     * False when never set, so an unset reply reads as unsuccessful.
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
         * Typed with the short name DataBean, which resolves to the nested TypesBean.DataBean. The
         * list is kept by reference and may be null.
         */
        private List<DataBean> Data;

        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            /**
             * O2OBigCategroyId is a String here but an int in MoreIndustryBean, so compare them
             * only after converting one side; for example, the int 7 matches only the text "7".
             */
            private String O2OBigCategroyId;
            private String O2OBigCategroyName;
            private String O2OMidIndustryId;
            private String O2OMidIndustryName;
            /**
             * Nothing here ensures the small industry belongs to the big and mid ones in the same
             * row; each id is set on its own.
             */
            private String SmallIndustryId;
            private String SmallIndustryName;

            public void setO2OBigCategroyId(String O2OBigCategroyId) {
                this.O2OBigCategroyId = O2OBigCategroyId;
            }

            public String getO2OBigCategroyId() {
                return O2OBigCategroyId;
            }

            public void setO2OBigCategroyName(String O2OBigCategroyName) {
                this.O2OBigCategroyName = O2OBigCategroyName;
            }

            public String getO2OBigCategroyName() {
                return O2OBigCategroyName;
            }

            public void setO2OMidIndustryId(String O2OMidIndustryId) {
                this.O2OMidIndustryId = O2OMidIndustryId;
            }

            public String getO2OMidIndustryId() {
                return O2OMidIndustryId;
            }

            public void setO2OMidIndustryName(String O2OMidIndustryName) {
                this.O2OMidIndustryName = O2OMidIndustryName;
            }

            public String getO2OMidIndustryName() {
                return O2OMidIndustryName;
            }

            public void setSmallIndustryId(String SmallIndustryId) {
                this.SmallIndustryId = SmallIndustryId;
            }

            public String getSmallIndustryId() {
                return SmallIndustryId;
            }

            public void setSmallIndustryName(String SmallIndustryName) {
                this.SmallIndustryName = SmallIndustryName;
            }

            public String getSmallIndustryName() {
                return SmallIndustryName;
            }
        }
    }
}
