/*
 * Holds the varieties reply: a success flag and a TypesBean with a DataList of rows. The row type
 * extends VarietiesBean and adds nothing, so each row can be used wherever a VarietiesBean is
 * expected.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the varieties dictionary.
 */
public class VerietiesItemBean implements Serializable {

    private TypesBean Types;
    /**
     * A primitive, so a flag that is never set reads as false.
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
         * Null until set; setDataList keeps the caller's list itself, with no copy.
         */
        private List<TypesBean.DataListBean> DataList;

        public void setDataList(List<TypesBean.DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<TypesBean.DataListBean> getDataList() {
            return DataList;
        }

        /**
         * One variety of the dictionary list; kept in the local varieties table.
         */
        public static class DataListBean extends VarietiesBean {
        }
    }
}
