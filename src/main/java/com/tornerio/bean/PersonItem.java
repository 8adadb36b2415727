/*
 * Carries a person-card reply: Message and ReturnCode sit beside one TypesBean, which wraps a
 * single CompanyInfoBean holding the person's and company's values. All three levels are mutable
 * beans that store and return exactly what is set, so a caller reads getTypes then getCompanyInfo
 * and checks each for null, as an unset reference stays null and an unset int stays 0. Nothing
 * here checks ReturnCode against Types; a reply object can hold both, either or neither.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Reply with the card of a person and their company.
 */
public class PersonItem implements Serializable {

    private String Message;
    /**
     * Kept as text, so any comparison of the code is a string comparison made by the caller.
     */
    private String ReturnCode;
    private TypesBean Types;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return Message;
    }

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * A single object, not a list, so one reply carries one company card.
         */
        private TypesBean.CompanyInfoBean CompanyInfo;

        public void setCompanyInfo(TypesBean.CompanyInfoBean CompanyInfo) {
            this.CompanyInfo = CompanyInfo;
        }

        public TypesBean.CompanyInfoBean getCompanyInfo() {
            return CompanyInfo;
        }

        /**
         * Static nested, so instances exist and serialize without a TypesBean or PersonItem around
         * them.
         */
        public static class CompanyInfoBean implements Serializable {

            private String AccountID;
            private String BackName;
            /**
             * BgImageUrl and BgImgUrl are independent fields with their own accessors; setting one
             * leaves the other unchanged.
             */
            private String BgImageUrl;
            private String BgImgUrl;
            /**
             * CommCount is an int while FriendCount is a String, so FriendCount must be parsed by
             * the caller; Integer.parseInt throws NumberFormatException for null or for text such
             * as "12a".
             */
            private int CommCount;
            private String CompanyID;
            private String CompanyName;
            private String ContactArea;
            private String ContactEmail;
            private String FriendCount;
            private String HeadImg;
            /**
             * IsFriend and Sex are ints that read 0 until set, so 0 cannot tell an unset value
             * from one set to 0.
             */
            private int IsFriend;
            /**
             * MobilePhone and ContactEmail are stored as given, with no format checks.
             */
            private String MobilePhone;
            private String NiName;
            private int Sex;
            private String UserName;

            public void setAccountID(String AccountID) {
                this.AccountID = AccountID;
            }

            public String getAccountID() {
                return AccountID;
            }

            public void setBackName(String BackName) {
                this.BackName = BackName;
            }

            public String getBackName() {
                return BackName;
            }

            public void setBgImageUrl(String BgImageUrl) {
                this.BgImageUrl = BgImageUrl;
            }

            public String getBgImageUrl() {
                return BgImageUrl;
            }

            public void setBgImgUrl(String BgImgUrl) {
                this.BgImgUrl = BgImgUrl;
            }

            public String getBgImgUrl() {
                return BgImgUrl;
            }

            public void setCommCount(int CommCount) {
                this.CommCount = CommCount;
            }

            public int getCommCount() {
                return CommCount;
            }

            public void setCompanyID(String CompanyID) {
                this.CompanyID = CompanyID;
            }

            public String getCompanyID() {
                return CompanyID;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setContactArea(String ContactArea) {
                this.ContactArea = ContactArea;
            }

            public String getContactArea() {
                return ContactArea;
            }

            public void setContactEmail(String ContactEmail) {
                this.ContactEmail = ContactEmail;
            }

            public String getContactEmail() {
                return ContactEmail;
            }

            public void setFriendCount(String FriendCount) {
                this.FriendCount = FriendCount;
            }

            public String getFriendCount() {
                return FriendCount;
            }

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setIsFriend(int IsFriend) {
                this.IsFriend = IsFriend;
            }

            public int getIsFriend() {
                return IsFriend;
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

            /**
             * Accepts any int; no range is enforced.
             */
            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public int getSex() {
                return Sex;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public String getUserName() {
                return UserName;
            }
        }
    }
}
