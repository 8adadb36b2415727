/*
 * Carries a list of ads nested as LogisticsAdResponse, TypesBean, AdDataBean, each level
 * Serializable; each ad holds a picture URL, a title and a target URL, all strings.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the ads of the logistics screen.
 */
public class LogisticsAdResponse implements Serializable {

    /**
     * Null until set, so reading getTypes().getAdData() needs a null check at each level.
     */
    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null, not empty, if never set.
         */
        private List<TypesBean.AdDataBean> AdData;

        public void setAdData(List<TypesBean.AdDataBean> AdData) {
            this.AdData = AdData;
        }

        public List<TypesBean.AdDataBean> getAdData() {
            return AdData;
        }

        public static class AdDataBean implements Serializable {

            private String AdPicUrl;
            private String AdTitle;
            /**
             * AdUrl and AdPicUrl are separate strings; nothing here checks either is a well-formed
             * URL or non-empty.
             */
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
