/*
 * Category reply in three levels: the outer object holds only a TypesBean, whose DataList holds
 * rows of CategoryID, CategoryImg and CategoryName. Unlike most sibling replies, it has no success
 * flag, so this class gives no way to mark a reply as failed.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the electronics categories.
 */
public class ElectronicsBean implements Serializable {

    /**
     * Null until set, so getTypes().getDataList() needs a null check at both steps.
     */
    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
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
             * The id is text, so compare it with equals; nothing stops two rows sharing one id.
             */
            private String CategoryID;
            private String CategoryImg;
            private String CategoryName;

            public void setCategoryID(String CategoryID) {
                this.CategoryID = CategoryID;
            }

            public String getCategoryID() {
                return CategoryID;
            }

            public void setCategoryImg(String CategoryImg) {
                this.CategoryImg = CategoryImg;
            }

            public String getCategoryImg() {
                return CategoryImg;
            }

            public void setCategoryName(String CategoryName) {
                this.CategoryName = CategoryName;
            }

            public String getCategoryName() {
                return CategoryName;
            }
        }
    }
}
