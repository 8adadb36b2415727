/*
 * Models the recovery reply as a two-level tree. The outer object carries a success flag and one
 * TypesBean. TypesBean groups four lists, one per recovery route, whose elements are the nested
 * KefuBean, PhoneBean and SecurityBean records. Callers read it top-down: isIsSuccess first, then
 * getTypes, then a list getter. Each level must be checked for null, because no setter or field
 * initializer supplies a default. Every nested class is static and Serializable, so the whole tree
 * serializes as one object graph.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the password recovery: the ways the account can be recovered.
 */
public class ForgetBean implements Serializable {

    private TypesBean Types;
    /**
     * Starts false, so a reply that never sets it reads as a failure.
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
     * Named isIsSuccess because the property itself is IsSuccess and boolean getters take the is
     * prefix.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        /**
         * Typed List<?> with no element class, so readers get Object elements and must cast. For
         * serialization to succeed, every element placed here must itself be Serializable at run
         * time.
         */
        private List<?> Account;
        private List<TypesBean.KefuBean> Kefu;
        private List<TypesBean.PhoneBean> Phone;
        private List<TypesBean.SecurityBean> Security;

        public void setAccount(List<?> Account) {
            this.Account = Account;
        }

        public List<?> getAccount() {
            return Account;
        }

        public void setKefu(List<TypesBean.KefuBean> Kefu) {
            this.Kefu = Kefu;
        }

        public List<TypesBean.KefuBean> getKefu() {
            return Kefu;
        }

        public void setPhone(List<TypesBean.PhoneBean> Phone) {
            this.Phone = Phone;
        }

        public List<TypesBean.PhoneBean> getPhone() {
            return Phone;
        }

        public void setSecurity(List<TypesBean.SecurityBean> Security) {
            this.Security = Security;
        }

        public List<TypesBean.SecurityBean> getSecurity() {
            return Security;
        }

        /**
         * Four independent contact strings; any of them may be null when that route was not filled
         * in.
         */
        public static class KefuBean implements Serializable {

            private String Email;
            private String Name;
            private String QQ;
            private String Tel;

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public String getEmail() {
                return Email;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }

            public void setQQ(String QQ) {
                this.QQ = QQ;
            }

            public String getQQ() {
                return QQ;
            }

            public void setTel(String Tel) {
                this.Tel = Tel;
            }

            public String getTel() {
                return Tel;
            }
        }

        public static class PhoneBean implements Serializable {

            private String MobilePhone;

            public void setMobilePhone(String MobilePhone) {
                this.MobilePhone = MobilePhone;
            }

            public String getMobilePhone() {
                return MobilePhone;
            }
        }

        /**
         * Pairs a question text with its ProblemId. Both are strings, so ids are compared with
         * equals, not ==.
         */
        public static class SecurityBean implements Serializable {

            private String Problem;
            private String ProblemId;

            public void setProblem(String Problem) {
                this.Problem = Problem;
            }

            public String getProblem() {
                return Problem;
            }

            public void setProblemId(String ProblemId) {
                this.ProblemId = ProblemId;
            }

            public String getProblemId() {
                return ProblemId;
            }
        }
    }
}
