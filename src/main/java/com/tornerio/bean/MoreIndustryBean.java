/*
 * Holds the industry list reply: a success flag and a TypesBean whose Datalist has one
 * DatalistBean per industry. Each entry carries an icon image URL, an int O2OBigCategroyId and its
 * name. Values pass through the setters and getters unchanged.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with all industries of the industry screen.
 */
public class MoreIndustryBean implements Serializable {

    private TypesBean Types;
    /**
     * False when never set, so check it before reading Types.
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
         * Stored as given, not copied. A null list and an empty list differ, so callers iterating
         * it should check for null first.
         */
        private List<TypesBean.DatalistBean> Datalist;

        public void setDatalist(List<TypesBean.DatalistBean> Datalist) {
            this.Datalist = Datalist;
        }

        public List<TypesBean.DatalistBean> getDatalist() {
            return Datalist;
        }

        public static class DatalistBean implements Serializable {

            private String IconImageUrl;
            /**
             * An int here, while O2OToSoleBean keeps an O2OBigCategroyId as a String, so matching
             * the two needs a conversion such as String.valueOf. An unset value here is 0.
             */
            private int O2OBigCategroyId;
            private String O2OBigCategroyName;

            public void setIconImageUrl(String IconImageUrl) {
                this.IconImageUrl = IconImageUrl;
            }

            public String getIconImageUrl() {
                return IconImageUrl;
            }

            public void setO2OBigCategroyId(int O2OBigCategroyId) {
                this.O2OBigCategroyId = O2OBigCategroyId;
            }

            public int getO2OBigCategroyId() {
                return O2OBigCategroyId;
            }

            public void setO2OBigCategroyName(String O2OBigCategroyName) {
                this.O2OBigCategroyName = O2OBigCategroyName;
            }

            public String getO2OBigCategroyName() {
                return O2OBigCategroyName;
            }
        }
    }
}
