/*
 * Wraps a list of UserInfoEntity profiles even where a caller wants one person, so readers index
 * into getUserInfo() and must handle a null or empty list first. Each entry is a flat set of
 * strings, counts included, with no logic beyond storing and returning them.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the profile of a chat partner.
 */
public class ChatUserInfoResponse implements Serializable {

    /**
     * The same list instance passed to setUserInfo is returned by getUserInfo, so a caller that
     * edits it edits this bean.
     */
    private List<UserInfoEntity> UserInfo;

    public void setUserInfo(List<UserInfoEntity> UserInfo) {
        this.UserInfo = UserInfo;
    }

    public List<UserInfoEntity> getUserInfo() {
        return UserInfo;
    }

    public static class UserInfoEntity implements Serializable {

        /**
         * AccountID and AccountName are independent fields; nothing here ties one to the other or
         * checks that they agree.
         */
        private String AccountID;
        private String AccountName;
        /**
         * BgImgUrl and CompanyLogoUrl are plain strings with no URL form checked, so a reader
         * loading them must cope with null or malformed text.
         */
        private String BgImgUrl;
        /**
         * CaiGouCount, JobCount, ProductCount and ZiZhiCount are all strings, so showing them
         * needs no conversion but summing or comparing them needs a parse: Integer.parseInt("12")
         * gives 12, while "abc" or null throws.
         */
        private String CaiGouCount;
        private String Company;
        private String CompanyLogoUrl;
        private String HeadImg;
        private String JobCount;
        private String NiName;
        private String ProductCount;
        private String UserCustomerName;
        private String ZiZhiCount;

        public void setAccountID(String AccountID) {
            this.AccountID = AccountID;
        }

        public String getAccountID() {
            return AccountID;
        }

        public void setAccountName(String AccountName) {
            this.AccountName = AccountName;
        }

        public String getAccountName() {
            return AccountName;
        }

        public void setBgImgUrl(String BgImgUrl) {
            this.BgImgUrl = BgImgUrl;
        }

        public String getBgImgUrl() {
            return BgImgUrl;
        }

        public void setCaiGouCount(String CaiGouCount) {
            this.CaiGouCount = CaiGouCount;
        }

        public String getCaiGouCount() {
            return CaiGouCount;
        }

        public void setCompany(String Company) {
            this.Company = Company;
        }

        public String getCompany() {
            return Company;
        }

        public void setCompanyLogoUrl(String CompanyLogoUrl) {
            this.CompanyLogoUrl = CompanyLogoUrl;
        }

        public String getCompanyLogoUrl() {
            return CompanyLogoUrl;
        }

        public void setHeadImg(String HeadImg) {
            this.HeadImg = HeadImg;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setJobCount(String JobCount) {
            this.JobCount = JobCount;
        }

        public String getJobCount() {
            return JobCount;
        }

        public void setNiName(String NiName) {
            this.NiName = NiName;
        }

        public String getNiName() {
            return NiName;
        }

        public void setProductCount(String ProductCount) {
            this.ProductCount = ProductCount;
        }

        public String getProductCount() {
            return ProductCount;
        }

        public void setUserCustomerName(String UserCustomerName) {
            this.UserCustomerName = UserCustomerName;
        }

        public String getUserCustomerName() {
            return UserCustomerName;
        }

        public void setZiZhiCount(String ZiZhiCount) {
            this.ZiZhiCount = ZiZhiCount;
        }

        public String getZiZhiCount() {
            return ZiZhiCount;
        }
    }
}
