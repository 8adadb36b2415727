/*
 * Holds the brand dictionary reply: a success flag and a TypesBean with a DataList of brands, each
 * an Id and BrandName string pair.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the brand dictionary.
 */
public class BrandItemBean implements Serializable {

    private TypesBean Types;
    /**
     * An unset flag reads as false, so a reply without it looks like a failure.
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
         * Stored as given and null when absent; order stays exactly as set.
         */
        private List<TypesBean.DataListBean> DataList;

        public void setDataList(List<TypesBean.DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<TypesBean.DataListBean> getDataList() {
            return DataList;
        }

        /**
         * One brand of the dictionary list; kept in the local brand table.
         */
        public static class DataListBean implements Serializable {

            /**
             * A string id, compared as text; duplicates are not checked here.
             */
            private String Id;
            private String BrandName;

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getId() {
                return Id;
            }

            public void setBrandName(String BrandName) {
                this.BrandName = BrandName;
            }

            public String getBrandName() {
                return BrandName;
            }
        }
    }
}
