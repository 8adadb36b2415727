/*
 * Wraps a success flag and a TypesBean whose only content is a list of ConnectionsBean records. A
 * reader goes through getTypes, then getConnections, then the per-record getters. Nothing
 * initializes Types or Connections, so each of these steps needs its own null check. Serialization
 * walks every reachable field, so it succeeds at runtime only if the List assigned to Connections
 * is itself serializable.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the recommended contacts.
 */
public class RmHotItem implements Serializable {

    /**
     * Null until setTypes is called; the outer object never creates a default TypesBean.
     */
    private TypesBean Types;
    /**
     * Primitive, so it reads false when never set, which looks the same as an explicit failure.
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

    /**
     * Named isIsSuccess because the field is IsSuccess; under JavaBeans rules this getter maps to
     * a property called isSuccess, not success.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        /**
         * Holds the very list passed to the setter, not a copy, so any later change the caller
         * makes to that list shows through getConnections.
         */
        private List<TypesBean.ConnectionsBean> Connections;

        public void setConnections(List<TypesBean.ConnectionsBean> Connections) {
            this.Connections = Connections;
        }

        public List<TypesBean.ConnectionsBean> getConnections() {
            return Connections;
        }

        /**
         * A flat record of strings, all null until set. It does not override equals or hashCode,
         * so two records with identical values stay distinct in sets and maps.
         */
        public static class ConnectionsBean implements Serializable {

            /**
             * AccountID and UserCustomerId are kept side by side; nothing in this class ties one
             * to the other.
             */
            private String AccountID;
            private String AccountName;
            private String BgImageUrl;
            private String BigIndustryName;
            private String City;
            private String Company;
            private String HeadImg;
            private String MainProduct;
            private String MidIndustryName;
            private String NiName;
            private String Profession;
            private String UserCustomerId;
            private String UserCustomerName;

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

            public void setBgImageUrl(String BgImageUrl) {
                this.BgImageUrl = BgImageUrl;
            }

            public String getBgImageUrl() {
                return BgImageUrl;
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

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setMainProduct(String MainProduct) {
                this.MainProduct = MainProduct;
            }

            public String getMainProduct() {
                return MainProduct;
            }

            public void setMidIndustryName(String MidIndustryName) {
                this.MidIndustryName = MidIndustryName;
            }

            public String getMidIndustryName() {
                return MidIndustryName;
            }

            public void setNiName(String NiName) {
                this.NiName = NiName;
            }

            public String getNiName() {
                return NiName;
            }

            public void setProfession(String Profession) {
                this.Profession = Profession;
            }

            public String getProfession() {
                return Profession;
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
        }
    }
}
