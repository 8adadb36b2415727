/*
 * Carries a success flag and a TypesEntity wrapper whose DataList holds DataListEntity items, each
 * an image URL string and an integer Seq; all three levels are Serializable.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the header pictures of the financing form.
 */
public class FinancialApplyHeaderImgBean implements Serializable {

    private TypesEntity Types;
    private boolean IsSuccess;

    public void setTypes(TypesEntity Types) {
        this.Types = Types;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    /**
     * Follows the JavaBeans is-prefix rule for a boolean property named IsSuccess, which gives the
     * doubled name isIsSuccess.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesEntity implements Serializable {

        private List<TypesEntity.DataListEntity> DataList;

        public void setDataList(List<TypesEntity.DataListEntity> DataList) {
            this.DataList = DataList;
        }

        public List<TypesEntity.DataListEntity> getDataList() {
            return DataList;
        }

        public static class DataListEntity implements Serializable {

            private String ImgUrl;
            /**
             * Seq is only stored; no code here orders DataList by it, so list order is whatever
             * order the items were added in.
             */
            private int Seq;

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public void setSeq(int Seq) {
                this.Seq = Seq;
            }

            public int getSeq() {
                return Seq;
            }
        }
    }
}
