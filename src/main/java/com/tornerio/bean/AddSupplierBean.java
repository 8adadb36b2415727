/*
 * Holds a reply listing suppliers: the top level wraps a TypesBean, which wraps a list of DataBean
 * entries, each describing one supplier person and their company. Every class implements
 * Serializable, so the whole tree can be written out with Java serialization, and any new field
 * must also be of a serializable type or that write fails. Nothing is validated or derived, and
 * every getter returns null until its setter has run.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the suppliers that can be added to an inquiry.
 */
public class AddSupplierBean implements Serializable {

    /**
     * Null when the reply carries no Types part, so callers must check it before calling getData.
     */
    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Stored and returned as given, with no copy; it may be null or empty.
         */
        private List<TypesBean.DataBean> Data;

        public void setData(List<TypesBean.DataBean> Data) {
            this.Data = Data;
        }

        public List<TypesBean.DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            /**
             * All ids here are strings, so they are compared as text and never parsed.
             */
            private String AccountId;
            private String City;
            private String CompanyContact;
            private String CompanyName;
            private String HeadImg;
            private String Position;
            private String SoleUserId;
            private String UserName;

            public void setAccountId(String AccountId) {
                this.AccountId = AccountId;
            }

            public String getAccountId() {
                return AccountId;
            }

            public void setCity(String City) {
                this.City = City;
            }

            public String getCity() {
                return City;
            }

            public void setCompanyContact(String CompanyContact) {
                this.CompanyContact = CompanyContact;
            }

            public String getCompanyContact() {
                return CompanyContact;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setPosition(String Position) {
                this.Position = Position;
            }

            public String getPosition() {
                return Position;
            }

            public void setSoleUserId(String SoleUserId) {
                this.SoleUserId = SoleUserId;
            }

            public String getSoleUserId() {
                return SoleUserId;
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
