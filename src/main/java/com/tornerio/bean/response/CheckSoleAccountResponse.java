/*
 * Returns a status code as text plus a TypesBean listing UsersBean entries, each with a
 * UserCustomerName, a Psd string and a Choose flag. Choose has a setter like the others, so a
 * caller can mark entries after the list arrives.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the check whether a phone number already has accounts.
 */
public class CheckSoleAccountResponse implements Serializable {

    /**
     * ReturnCode is a String, so checks against it compare text.
     */
    private String ReturnCode;
    private TypesBean Types;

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

        private List<TypesBean.UsersBean> Users;

        public void setUsers(List<TypesBean.UsersBean> Users) {
            this.Users = Users;
        }

        public List<TypesBean.UsersBean> getUsers() {
            return Users;
        }

        public static class UsersBean implements Serializable {

            private String Psd;
            private String UserCustomerName;
            /**
             * Primitive boolean starting at false; nothing here keeps only one entry chosen, so a
             * caller selecting one must clear the others itself.
             */
            private boolean Choose;

            public void setPsd(String Psd) {
                this.Psd = Psd;
            }

            public String getPsd() {
                return Psd;
            }

            public void setUserCustomerName(String UserCustomerName) {
                this.UserCustomerName = UserCustomerName;
            }

            public String getUserCustomerName() {
                return UserCustomerName;
            }

            public void setChoose(boolean Choose) {
                this.Choose = Choose;
            }

            public boolean isChoose() {
                return Choose;
            }
        }
    }
}
