/*
 * Carries a common-friends reply as nested beans: the outer object holds one ContentEntity, whose
 * DataInfo list holds one DataInfoEntity per person. Each level only stores and returns what its
 * setters were given, with no checks or copies, so a caller reads getContent, then getDataInfo,
 * then each entry's getters, testing for null along the way.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the friends two users have in common.
 */
public class PersonCommonFriend implements Serializable {

    private ContentEntity Content;

    public void setContent(ContentEntity Content) {
        this.Content = Content;
    }

    public ContentEntity getContent() {
        return Content;
    }

    /**
     * Static nested, so it keeps no link to a PersonCommonFriend and can be built and serialized
     * alone.
     */
    public static class ContentEntity implements Serializable {

        /**
         * List does not extend Serializable, so the outer object serializes only when the list
         * assigned here is a serializable implementation such as ArrayList; otherwise writing it
         * throws NotSerializableException.
         */
        private List<ContentEntity.DataInfoEntity> DataInfo;

        public void setDataInfo(List<ContentEntity.DataInfoEntity> DataInfo) {
            this.DataInfo = DataInfo;
        }

        public List<ContentEntity.DataInfoEntity> getDataInfo() {
            return DataInfo;
        }

        public static class DataInfoEntity implements Serializable {

            /**
             * AccountID and UserCustomerId are separate strings; setting one never changes the
             * other.
             */
            private String AccountID;
            private String BigIndustryName;
            private String City;
            private String Company;
            private String Country;
            private String HeadImg;
            private String MidIndustryName;
            private String NiName;
            private String UserCustomerId;
            /**
             * The only number in the entry; an entry whose setIsFriend never ran reports 0.
             */
            private int IsFriend;

            public void setAccountID(String AccountID) {
                this.AccountID = AccountID;
            }

            public String getAccountID() {
                return AccountID;
            }

            public void setBigIndustryName(String BigIndustryName) {
                this.BigIndustryName = BigIndustryName;
            }

            public String getBigIndustryName() {
                return BigIndustryName;
            }

            public void setCity(String City) {
                this.City = City;
            }

            public String getCity() {
                return City;
            }

            public void setCompany(String Company) {
                this.Company = Company;
            }

            public String getCompany() {
                return Company;
            }

            public void setCountry(String Country) {
                this.Country = Country;
            }

            public String getCountry() {
                return Country;
            }

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setMidIndustryName(String MidIndustryName) {
                this.MidIndustryName = MidIndustryName;
            }

            public String getMidIndustryName() {
                return MidIndustryName;
            }

            /**
             * Under the JavaBeans naming rules the property behind getNiName and setNiName is
             * niName.
             */
            public void setNiName(String NiName) {
                this.NiName = NiName;
            }

            public String getNiName() {
                return NiName;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }

            public void setIsFriend(int IsFriend) {
                this.IsFriend = IsFriend;
            }

            public int getIsFriend() {
                return IsFriend;
            }
        }
    }
}
