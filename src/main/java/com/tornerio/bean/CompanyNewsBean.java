/*
 * News reply in three levels: a success flag, a TypesBean, and the TypesBean's News list of
 * NewsBean rows carrying a time, text, an image and a link. Each level starts null and is filled
 * only through its setter, so readers must check getTypes() and getNews() before use.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the news of a company.
 */
public class CompanyNewsBean implements Serializable {

    private TypesBean Types;
    /**
     * Unset means false, which is the same value a failed reply carries.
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

        private List<TypesBean.NewsBean> News;

        public void setNews(List<TypesBean.NewsBean> News) {
            this.News = News;
        }

        public List<TypesBean.NewsBean> getNews() {
            return News;
        }

        /**
         * A static nested class with no link to the outer reply, so a row can be built and kept on
         * its own.
         */
        public static class NewsBean implements Serializable {

            /**
             * Kept as text, and no date parsing or format check happens here.
             */
            private String CreateTime;
            private String Description;
            private String ImageUrl;
            private String Title;
            /**
             * Url and ImageUrl are plain strings with no validation, so a malformed or empty value
             * is returned unchanged.
             */
            private String Url;

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setDescription(String Description) {
                this.Description = Description;
            }

            public String getDescription() {
                return Description;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getTitle() {
                return Title;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public String getUrl() {
                return Url;
            }
        }
    }
}
