package com.tornerio.bean.response;

import java.io.Serializable;

public class DevelopHistoryResponse implements Serializable {

    public static class TypesBean implements Serializable {

        public static class DeveBean implements Serializable {

            private String Category;
            private String CreateTime;
            private int FragmentIndex;
            private String Title;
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
