/*
 * Holds a banner reply: a success flag and a TypesBean carrying two separate lists, AdData and
 * Datalist, of the same AdDataBean element, each with a picture link, title and target link. The
 * holders only store values; which list gets read is up to the caller, and either may be null.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the banner ads of a screen.
 */
public class BannerBean implements Serializable {

    private TypesBean Types;
    /**
     * An unset flag reads as false.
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

        private List<TypesBean.AdDataBean> AdData;
        /**
         * Same element type as AdData but a separate field; filling one leaves the other null.
         */
        private List<TypesBean.AdDataBean> Datalist;

        public void setAdData(List<TypesBean.AdDataBean> AdData) {
            this.AdData = AdData;
        }

        public List<TypesBean.AdDataBean> getAdData() {
            return AdData;
        }

        public void setDatalist(List<TypesBean.AdDataBean> Datalist) {
            this.Datalist = Datalist;
        }

        public List<TypesBean.AdDataBean> getDatalist() {
            return Datalist;
        }

        public static class AdDataBean implements Serializable {

            /**
             * Links are kept as strings and never checked or parsed here.
             */
            private String AdPicUrl;
            private String AdTitle;
            private String AdUrl;

            public void setAdPicUrl(String AdPicUrl) {
                this.AdPicUrl = AdPicUrl;
            }

            public String getAdPicUrl() {
                return AdPicUrl;
            }

            public void setAdTitle(String AdTitle) {
                this.AdTitle = AdTitle;
            }

            public String getAdTitle() {
                return AdTitle;
            }

            public void setAdUrl(String AdUrl) {
                this.AdUrl = AdUrl;
            }

            public String getAdUrl() {
                return AdUrl;
            }
        }
    }
}
