package com.tornerio.bean.response;

import java.io.Serializable;

public class ProductAdResponse implements Serializable {

    public static class TypesBean implements Serializable {

        public static class AdsBean implements Serializable {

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
