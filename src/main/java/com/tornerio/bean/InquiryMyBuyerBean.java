/*
 * Models the reply as a success flag plus a TypesBean with a Data list of DataBean rows, one per
 * buyer contact. Every row field is a String, including SoleUserId and CompanyAccountId, so ids
 * are compared with equals and are null until set. Callers must null-check getTypes and getData
 * after testing isIsSuccess, because nothing initializes them.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the buyers of the user's quotes.
 */
public class InquiryMyBuyerBean implements Serializable {

    private TypesBean Types;
    /**
     * Starts false, so an unset reply reads as failed.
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

        private List<TypesBean.DataBean> Data;

        public void setData(List<TypesBean.DataBean> Data) {
            this.Data = Data;
        }

        public List<TypesBean.DataBean> getData() {
            return Data;
        }

        public static class DataBean implements Serializable {

            private String City;
            private String CompanyAccountId;
            private String CompanyName;
            private String ContactPerson;
            /**
             * HeadImg is a plain string; nothing here checks its form before storing it.
             */
            private String HeadImg;
            private String Position;
            /**
             * SoleUserId is a String here, while InquiryMySupplierBean.TypesBean.DataBean holds a
             * field of the same name as an int. Matching the two needs a conversion, for example
             * String.valueOf on the int side.
             */
            private String SoleUserId;

            public void setCity(String City) {
                this.City = City;
            }

            public String getCity() {
                return City;
            }

            public void setCompanyAccountId(String CompanyAccountId) {
                this.CompanyAccountId = CompanyAccountId;
            }

            public String getCompanyAccountId() {
                return CompanyAccountId;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setContactPerson(String ContactPerson) {
                this.ContactPerson = ContactPerson;
            }

            public String getContactPerson() {
                return ContactPerson;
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
        }
    }
}
