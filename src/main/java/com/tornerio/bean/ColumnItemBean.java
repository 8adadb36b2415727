/*
 * Models the reply for one filter column as three nested levels: an outer object with a success
 * flag and a Types node, a Types node that wraps a list, and list entries that each carry one
 * drop-down value string. Every level implements Serializable.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the values of one filter column.
 */
public class ColumnItemBean implements Serializable {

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

    /**
     * The getter is named isIsSuccess because the boolean prefix "is" is put before the property
     * name IsSuccess. It returns false until the setter runs.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        private List<TypesBean.DatalistBean> Datalist;

        public void setDatalist(List<TypesBean.DatalistBean> Datalist) {
            this.Datalist = Datalist;
        }

        public List<TypesBean.DatalistBean> getDatalist() {
            return Datalist;
        }

        public static class DatalistBean implements Serializable {

            private String DropDownListDataValue;

            public void setDropDownListDataValue(String DropDownListDataValue) {
                this.DropDownListDataValue = DropDownListDataValue;
            }

            public String getDropDownListDataValue() {
                return DropDownListDataValue;
            }
        }
    }
}
