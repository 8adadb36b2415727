/*
 * Holds a binding reply: a ReturnCode string and a TypesBean listing the bound accounts, each
 * UsersBean carrying only a customer name.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a phone-number binding, with the accounts bound to the number.
 */
public class BindBean implements Serializable {

    /**
     * Text, not a number, and null when the reply omits it.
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

        /**
         * Null when absent; otherwise it may hold several entries.
         */
        private List<TypesBean.UsersBean> Users;

        public void setUsers(List<TypesBean.UsersBean> Users) {
            this.Users = Users;
        }

        public List<TypesBean.UsersBean> getUsers() {
            return Users;
        }

        public static class UsersBean implements Serializable {

            /**
             * The only field per account; no id is kept, so entries can be told apart only by
             * name.
             */
            private String UserCustomerName;

            public void setUserCustomerName(String UserCustomerName) {
                this.UserCustomerName = UserCustomerName;
            }

            public String getUserCustomerName() {
                return UserCustomerName;
            }
        }
    }
}
