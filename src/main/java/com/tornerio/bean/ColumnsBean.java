/*
 * Models the reply that lists an industry's filter columns in the same three-level shape as the
 * single-column reply: success flag, Types node, then a list of column rows. Each row holds an id,
 * a display name and a Type string, all as text. Setters store the given reference, and getters
 * return it unchanged, so a list read back is the very list that was set.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the filter columns of an industry.
 */
public class ColumnsBean implements Serializable {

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
         * This is null until setDatalist runs, and it can also be set to an empty list, so a
         * reader iterating it must handle both cases.
         */
        private List<TypesBean.DatalistBean> Datalist;

        public void setDatalist(List<TypesBean.DatalistBean> Datalist) {
            this.Datalist = Datalist;
        }

        public List<TypesBean.DatalistBean> getDatalist() {
            return Datalist;
        }

        public static class DatalistBean implements Serializable {

            /**
             * All three row values are kept as Strings, and nothing here parses them. Each stays
             * null until its setter is called.
             */
            private String IndustryColumnID;
            private String IndustryColumnName;
            private String Type;

            public void setIndustryColumnID(String IndustryColumnID) {
                this.IndustryColumnID = IndustryColumnID;
            }

            public String getIndustryColumnID() {
                return IndustryColumnID;
            }

            public void setIndustryColumnName(String IndustryColumnName) {
                this.IndustryColumnName = IndustryColumnName;
            }

            public String getIndustryColumnName() {
                return IndustryColumnName;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public String getType() {
                return Type;
            }
        }
    }
}
