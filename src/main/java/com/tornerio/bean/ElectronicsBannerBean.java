/*
 * Reply in three levels: a success flag, a TypesBean, and the TypesBean's AdData list, whose rows
 * carry only a picture URL as text.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the banner ads of the electronics screen.
 */
public class ElectronicsBannerBean implements Serializable {

    private TypesBean Types;
    /**
     * False unless set, so an unset reply reads as failed.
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
         * Null until setAdData is called, so an empty list and an unset one are different states
         * for the caller.
         */
        private List<TypesBean.AdDataBean> AdData;

        public void setAdData(List<TypesBean.AdDataBean> AdData) {
            this.AdData = AdData;
        }

        public List<TypesBean.AdDataBean> getAdData() {
            return AdData;
        }

        public static class AdDataBean implements Serializable {

            /**
             * Any string is accepted, including empty or null.
             */
            private String AdPicUrl;

            public void setAdPicUrl(String AdPicUrl) {
                this.AdPicUrl = AdPicUrl;
            }

            public String getAdPicUrl() {
                return AdPicUrl;
            }
        }
    }
}
