/*
 * Holds a company history as a list of DeveBean entries under TypesBean; each entry has text
 * fields plus an int FragmentIndex and a boolean Normal. Unlike the other list replies here, the
 * list is typed as ArrayList, so setDeve accepts only that class.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply with the history of a company.
 */
public class DevelopHistoryResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Because the field and setter name ArrayList, a List from elsewhere, such as one from
         * Arrays.asList, has to be copied into a new ArrayList before it can be stored.
         */
        private ArrayList<DeveBean> Deve;

        public void setDeve(ArrayList<DeveBean> Deve) {
            this.Deve = Deve;
        }

        public ArrayList<DeveBean> getDeve() {
            return Deve;
        }

        public static class DeveBean implements Serializable {

            private String Category;
            private String CreateTime;
            /**
             * Primitive int, so an entry never given a value reads 0, the same as a real index of
             * 0.
             */
            private int FragmentIndex;
            private String Title;
            /**
             * Primitive boolean, false until setNormal(true) runs.
             */
            private boolean Normal;

            public void setCategory(String Category) {
                this.Category = Category;
            }

            public String getCategory() {
                return Category;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setFragmentIndex(int FragmentIndex) {
                this.FragmentIndex = FragmentIndex;
            }

            public int getFragmentIndex() {
                return FragmentIndex;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getTitle() {
                return Title;
            }

            public void setNormal(boolean Normal) {
                this.Normal = Normal;
            }

            public boolean isNormal() {
                return Normal;
            }
        }
    }
}
