/*
 * Wraps the area dictionary reply: a success flag and a TypesBean holding the rows, each a
 * DataListBean that adds nothing to AreaSLBean.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the area dictionary.
 */
public class AreaSLItemBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false, so a reply that never sets it reads as failed.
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

        private List<DataListBean> DataList;

        public void setDataList(List<DataListBean> DataList) {
            this.DataList = DataList;
        }

        /**
         * The rows are DataListBean objects, which are AreaSLBean; callers read them as either
         * type.
         */
        @SuppressWarnings("unchecked")
        public <T extends AreaSLBean> List<T> getDataList() {
            // The cast is unchecked: T may only be AreaSLBean or DataListBean, because another
            // subtype compiles but throws ClassCastException when an element is read.
            return (List<T>) DataList;
        }

        public static class DataListBean extends AreaSLBean {
        }
    }
}
