/*
 * Search reply built in three nested levels: the outer object holds a success flag and a
 * TypesBean, TypesBean holds the list Ents, and each element of Ents is a CompanyEntity row.
 * Reaching a row means calling getTypes().getEnts().get(i), and each step can be null when that
 * part was never set, so callers must check every level. All classes are Serializable, so the
 * whole tree can be serialized as one object, provided the list instances are serializable too.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the company search.
 */
public class CompanyItem implements Serializable {

    private TypesBean Types;
    /**
     * A primitive, so it is false unless set, which means an unset reply cannot be told apart from
     * a failed one.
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

    /**
     * A static nested class, so it can be created without an outer CompanyItem and holds no
     * reference to one.
     */
    public static class TypesBean implements Serializable {

        private List<TypesBean.CompanyEntity> Ents;

        public void setEnts(List<TypesBean.CompanyEntity> Ents) {
            this.Ents = Ents;
        }

        public List<TypesBean.CompanyEntity> getEnts() {
            return Ents;
        }

        public static class CompanyEntity implements Serializable {

            private String BgImageUrl;
            private String CompanyAddress;
            /**
             * The identifier is text, so equality checks must use equals rather than ==.
             */
            private String CompanyID;
            private String CompanyName;
            private String LegalPersonName;
            private String MainProduct;
            /**
             * Stored as given with no format check, so any string, including empty or null, is
             * accepted.
             */
            private String MobilePhone;
            private String UserCustomerId;

            public void setBgImageUrl(String BgImageUrl) {
                this.BgImageUrl = BgImageUrl;
            }

            public String getBgImageUrl() {
                return BgImageUrl;
            }

            public void setCompanyAddress(String CompanyAddress) {
                this.CompanyAddress = CompanyAddress;
            }

            public String getCompanyAddress() {
                return CompanyAddress;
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

            public void setLegalPersonName(String LegalPersonName) {
                this.LegalPersonName = LegalPersonName;
            }

            public String getLegalPersonName() {
                return LegalPersonName;
            }

            public void setMainProduct(String MainProduct) {
                this.MainProduct = MainProduct;
            }

            public String getMainProduct() {
                return MainProduct;
            }

            public void setMobilePhone(String MobilePhone) {
                this.MobilePhone = MobilePhone;
            }

            public String getMobilePhone() {
                return MobilePhone;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }
        }
    }
}
