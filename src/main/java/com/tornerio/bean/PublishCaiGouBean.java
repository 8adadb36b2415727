/*
 * Carries a purchase-hall reply: a Message, an IsSuccess flag and one TypesBean whose DataList
 * holds a DataListBean per purchase. Every level is a mutable bean that keeps and returns the
 * exact references it is given, so readers test isIsSuccess and then walk getTypes and getDataList
 * with null checks. Java derives the serialization version from each class's shape here, so
 * adding, removing or retyping a field makes earlier serialized instances unreadable.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the purchases of the purchase hall.
 */
public class PublishCaiGouBean implements Serializable {

    /**
     * Typed Object, so it accepts a value of any class and callers must test its type before
     * casting; serializing the bean throws NotSerializableException if the object held here is not
     * Serializable.
     */
    private Object Message;
    private TypesBean Types;
    /**
     * Defaults to false, and isIsSuccess maps to a JavaBeans property named isSuccess.
     */
    private boolean IsSuccess;

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public Object getMessage() {
        return Message;
    }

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
         * The setter keeps the caller's list rather than a copy, so edits made to that list
         * afterwards show through getDataList.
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
             * BaoJiaCount and CaiGouCount are ints that read 0 until set; no setter limits their
             * range, so negative values are stored as given.
             */
            private int BaoJiaCount;
            private int CaiGouCount;
            private String CaiGouInfo;
            /**
             * CityName and ProvinceName are separate strings; neither is checked against the
             * other.
             */
            private String CityName;
            /**
             * CMImgUrl, FMImgUrl, ZMImgUrl and OtherImgUrl are four independent strings; by the
             * JavaBeans rule that keeps a name's case when its first two letters are capitals,
             * getCMImgUrl names the property CMImgUrl, not cMImgUrl.
             */
            private String CMImgUrl;
            /**
             * A String, so ordering rows by it is a text comparison made by the caller.
             */
            private String CreateTime;
            private String DanWei;
            private String FMImgUrl;
            private String MidIndustryName;
            private String OtherImgUrl;
            private String ProvinceName;
            private String SmallIndustryName;
            private String UserCustomerId;
            /**
             * WoYaoBaoJiaID and WoYaoCaiGouID are separate ids; the bean does not relate one to
             * the other.
             */
            private String WoYaoBaoJiaID;
            private String WoYaoCaiGouID;
            private String ZMImgUrl;

            public void setBaoJiaCount(int BaoJiaCount) {
                this.BaoJiaCount = BaoJiaCount;
            }

            public int getBaoJiaCount() {
                return BaoJiaCount;
            }

            public void setCaiGouCount(int CaiGouCount) {
                this.CaiGouCount = CaiGouCount;
            }

            public int getCaiGouCount() {
                return CaiGouCount;
            }

            public void setCaiGouInfo(String CaiGouInfo) {
                this.CaiGouInfo = CaiGouInfo;
            }

            public String getCaiGouInfo() {
                return CaiGouInfo;
            }

            public void setCityName(String CityName) {
                this.CityName = CityName;
            }

            public String getCityName() {
                return CityName;
            }

            public void setCMImgUrl(String CMImgUrl) {
                this.CMImgUrl = CMImgUrl;
            }

            public String getCMImgUrl() {
                return CMImgUrl;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setDanWei(String DanWei) {
                this.DanWei = DanWei;
            }

            public String getDanWei() {
                return DanWei;
            }

            public void setFMImgUrl(String FMImgUrl) {
                this.FMImgUrl = FMImgUrl;
            }

            public String getFMImgUrl() {
                return FMImgUrl;
            }

            public void setMidIndustryName(String MidIndustryName) {
                this.MidIndustryName = MidIndustryName;
            }

            public String getMidIndustryName() {
                return MidIndustryName;
            }

            public void setOtherImgUrl(String OtherImgUrl) {
                this.OtherImgUrl = OtherImgUrl;
            }

            public String getOtherImgUrl() {
                return OtherImgUrl;
            }

            public void setProvinceName(String ProvinceName) {
                this.ProvinceName = ProvinceName;
            }

            public String getProvinceName() {
                return ProvinceName;
            }

            public void setSmallIndustryName(String SmallIndustryName) {
                this.SmallIndustryName = SmallIndustryName;
            }

            public String getSmallIndustryName() {
                return SmallIndustryName;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }

            public void setWoYaoBaoJiaID(String WoYaoBaoJiaID) {
                this.WoYaoBaoJiaID = WoYaoBaoJiaID;
            }

            public String getWoYaoBaoJiaID() {
                return WoYaoBaoJiaID;
            }

            public void setWoYaoCaiGouID(String WoYaoCaiGouID) {
                this.WoYaoCaiGouID = WoYaoCaiGouID;
            }

            public String getWoYaoCaiGouID() {
                return WoYaoCaiGouID;
            }

            public void setZMImgUrl(String ZMImgUrl) {
                this.ZMImgUrl = ZMImgUrl;
            }

            public String getZMImgUrl() {
                return ZMImgUrl;
            }
        }
    }
}
