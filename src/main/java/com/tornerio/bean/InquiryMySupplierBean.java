/*
 * Models the reply as a success flag plus a TypesBean whose Data list holds one DataBean per
 * supplier. Rows combine strings with two ints, Id and SoleUserId, so those two default to 0 when
 * absent while every string defaults to null. Callers test isIsSuccess, then null-check getTypes
 * and getData before iterating.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the user's suppliers.
 */
public class InquiryMySupplierBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false when never set.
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

        /**
         * Setters store their arguments unchanged, so a null passed to any String setter is kept
         * and returned by its getter.
         */
        public static class DataBean implements Serializable {

            private String City;
            private String CompanyAccountId;
            /**
             * CompanyContact and UserName are separate strings; nothing here fills one from the
             * other.
             */
            private String CompanyContact;
            private String CompanyName;
            private String HeadImg;
            /**
             * Id is an int, and 0 is what an unset row returns, so 0 cannot mark a real value
             * apart from a missing one.
             */
            private int Id;
            private String Position;
            /**
             * An int here but a String in InquiryMyBuyerBean.TypesBean.DataBean, so the two can be
             * compared only after converting one side.
             */
            private int SoleUserId;
            private String UserName;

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

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getId() {
                return Id;
            }

            public void setPosition(String Position) {
                this.Position = Position;
            }

            public String getPosition() {
                return Position;
            }

            public void setSoleUserId(int SoleUserId) {
                this.SoleUserId = SoleUserId;
            }

            public int getSoleUserId() {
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
