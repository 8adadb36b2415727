/*
 * Carries a list of picture entries inside a TypesBean, each with an image URL and its width and
 * height as ints. Members only store and return values.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the pictures of the logistics screen.
 */
public class ZMPicResponse implements Serializable {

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
             * Both sizes are ints that read 0 when unset; a ratio needs a zero check and a cast,
             * since 600 / 800 in int arithmetic gives 0 while 600f / 800 gives 0.75.
             */
            private int ImageHeight;
            private int ImageWidth;
            /**
             * The URL is stored unchecked and is null if the entry omitted it.
             */
            private String ImgUrl;

            public void setImageHeight(int ImageHeight) {
                this.ImageHeight = ImageHeight;
            }

            public int getImageHeight() {
                return ImageHeight;
            }

            public void setImageWidth(int ImageWidth) {
                this.ImageWidth = ImageWidth;
            }

            public int getImageWidth() {
                return ImageWidth;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public String getImgUrl() {
                return ImgUrl;
            }
        }
    }
}
