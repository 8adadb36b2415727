/*
 * Models the reply as a success flag plus one TypesBean, which wraps a DataList of DataListBean
 * records, each holding an int Id, an IndustryName and a CatogeryImg string. Callers must check
 * both getTypes and getDataList for null before iterating, because no field is initialized.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the exhibition industries.
 */
public class IndestryBean implements Serializable {

    private TypesBean Types;
    /**
     * Starts false, so an unset reply reads as unsuccessful.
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

        private List<TypesBean.DataListBean> DataList;

        public void setDataList(List<TypesBean.DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<TypesBean.DataListBean> getDataList() {
            return DataList;
        }

        public static class DataListBean implements Serializable {

            /**
             * An int, so an entry whose Id was never set reads 0, not null.
             */
            private int Id;
            private String IndustryName;
            private String CatogeryImg;

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getId() {
                return Id;
            }

            public void setIndustryName(String IndustryName) {
                this.IndustryName = IndustryName;
            }

            public String getIndustryName() {
                return IndustryName;
            }

            public void setCatogeryImg(String CatogeryImg) {
                this.CatogeryImg = CatogeryImg;
            }

            public String getCatogeryImg() {
                return CatogeryImg;
            }
        }
    }
}
