/*
 * Holds the exhibitions reply as IsSuccess plus a TypesBean whose DataList carries one
 * DataListBean per exhibition. Every field is a plain stored value with a setter and a getter.
 * There is no validation and no derived data, so the meaning of each value rests with the code
 * that builds and reads the object.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the exhibitions.
 */
public class ZHBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false when never set, so a missing flag looks the same as a failure.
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
         * The setter keeps the given list itself. The field is null until set, which callers must
         * tell apart from an empty list.
         */
        private List<TypesBean.DataListBean> DataList;

        public void setDataList(List<TypesBean.DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<TypesBean.DataListBean> getDataList() {
            return DataList;
        }

        public static class DataListBean implements Serializable {

            /**
             * Every field here is a String, including Id and the two times. That keeps whatever
             * text arrives, but nothing checks its format.
             */
            private String BgImgUrl;
            private String City;
            /**
             * EndTime and StartTime are plain text, so ordering or range checks need parsing
             * first. Comparing the strings directly sorts by characters; for example, "10" sorts
             * before "9".
             */
            private String EndTime;
            private String ExhibitionAddress;
            /**
             * A String id here, whereas ZhaoMeiCommonBean keeps Id as an int; code moving ids
             * between the two must convert them.
             */
            private String Id;
            private String Organizers;
            private String Province;
            private String StartTime;
            private String Title;

            public void setBgImgUrl(String BgImgUrl) {
                this.BgImgUrl = BgImgUrl;
            }

            public String getBgImgUrl() {
                return BgImgUrl;
            }

            public void setCity(String City) {
                this.City = City;
            }

            public String getCity() {
                return City;
            }

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setExhibitionAddress(String ExhibitionAddress) {
                this.ExhibitionAddress = ExhibitionAddress;
            }

            public String getExhibitionAddress() {
                return ExhibitionAddress;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getId() {
                return Id;
            }

            public void setOrganizers(String Organizers) {
                this.Organizers = Organizers;
            }

            public String getOrganizers() {
                return Organizers;
            }

            public void setProvince(String Province) {
                this.Province = Province;
            }

            public String getProvince() {
                return Province;
            }

            public void setStartTime(String StartTime) {
                this.StartTime = StartTime;
            }

            public String getStartTime() {
                return StartTime;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getTitle() {
                return Title;
            }
        }
    }
}
