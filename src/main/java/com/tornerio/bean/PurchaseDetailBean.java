/*
 * Carries a purchase-detail reply: an IsSuccess flag beside one TypesBean whose Detail field is a
 * list of DetailBean entries rather than a single object. Each level keeps and returns the
 * references it is given, so readers check isIsSuccess, then getTypes and getDetail, allowing for
 * a null or empty list before taking any element. DetailBean repeats many fields of
 * PublishCaiGouBean.TypesBean.DataListBean and adds contact and status values, but the two types
 * share no code, so a change to one does not carry to the other.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the details of a purchase.
 */
public class PurchaseDetailBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false until setIsSuccess runs.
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
         * A List even for one purchase's details, so callers index into it, and get(0) on an empty
         * list throws IndexOutOfBoundsException.
         */
        private List<TypesBean.DetailBean> Detail;

        /**
         * Stores the caller's list itself, so changes to it afterwards appear through getDetail.
         */
        public void setDetail(List<TypesBean.DetailBean> Detail) {
            this.Detail = Detail;
        }

        public List<TypesBean.DetailBean> getDetail() {
            return Detail;
        }

        public static class DetailBean implements Serializable {

            /**
             * CaiGouCount and IsJieSu are the only ints here; both read 0 until set, so 0 does not
             * tell an unset value from a real one.
             */
            private int CaiGouCount;
            private String CaiGouInfo;
            private String CityName;
            /**
             * CMImgUrl, FMImgUrl, ZMImgUrl and OtherImgUrl are independent strings; as their first
             * two letters are capitals, the JavaBeans property names keep that case, such as
             * CMImgUrl.
             */
            private String CMImgUrl;
            private String DanWei;
            /**
             * DataVal is a String and the bean applies no format to it.
             */
            private String DataVal;
            private String FMImgUrl;
            private String HeadImg;
            /**
             * Any int is accepted and stored as given; the bean does not limit it to a set of
             * values.
             */
            private int IsJieSu;
            /**
             * Memo is free text held as given.
             */
            private String Memo;
            private String MidIndustryName;
            /**
             * MobilePhone, NiName and HeadImg are stored as given with no format checks.
             */
            private String MobilePhone;
            private String NiName;
            private String OtherImgUrl;
            private String ProvinceName;
            private String SmallIndustryName;
            /**
             * UserCustomerId and UserCustomerName are set separately, so nothing keeps the name in
             * step with the id.
             */
            private String UserCustomerId;
            private String UserCustomerName;
            /**
             * WoYaoBaoJiaID is the only id field of a DetailBean.
             */
            private String WoYaoBaoJiaID;
            private String ZMImgUrl;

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

            public void setDanWei(String DanWei) {
                this.DanWei = DanWei;
            }

            public String getDanWei() {
                return DanWei;
            }

            public void setDataVal(String DataVal) {
                this.DataVal = DataVal;
            }

            public String getDataVal() {
                return DataVal;
            }

            public void setFMImgUrl(String FMImgUrl) {
                this.FMImgUrl = FMImgUrl;
            }

            public String getFMImgUrl() {
                return FMImgUrl;
            }

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setIsJieSu(int IsJieSu) {
                this.IsJieSu = IsJieSu;
            }

            public int getIsJieSu() {
                return IsJieSu;
            }

            public void setMemo(String Memo) {
                this.Memo = Memo;
            }

            public String getMemo() {
                return Memo;
            }

            public void setMidIndustryName(String MidIndustryName) {
                this.MidIndustryName = MidIndustryName;
            }

            public String getMidIndustryName() {
                return MidIndustryName;
            }

            public void setMobilePhone(String MobilePhone) {
                this.MobilePhone = MobilePhone;
            }

            public String getMobilePhone() {
                return MobilePhone;
            }

            public void setNiName(String NiName) {
                this.NiName = NiName;
            }

            public String getNiName() {
                return NiName;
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

            public void setUserCustomerName(String UserCustomerName) {
                this.UserCustomerName = UserCustomerName;
            }

            public String getUserCustomerName() {
                return UserCustomerName;
            }

            public void setWoYaoBaoJiaID(String WoYaoBaoJiaID) {
                this.WoYaoBaoJiaID = WoYaoBaoJiaID;
            }

            public String getWoYaoBaoJiaID() {
                return WoYaoBaoJiaID;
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
