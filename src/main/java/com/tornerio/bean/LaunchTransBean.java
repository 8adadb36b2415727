/*
 * Holds the result of starting a transaction: a success flag plus a TypesBean that carries the new
 * transaction number as text.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Reply of starting a transaction from an offer.
 */
public class LaunchTransBean implements Serializable {

    private TypesBean Types;
    /**
     * False by default, so an unset flag reads as failure. Check it before relying on Types, which
     * stays null unless set.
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

        private String TransactionNo;

        public void setTransactionNo(String TransactionNo) {
            this.TransactionNo = TransactionNo;
        }

        public String getTransactionNo() {
            return TransactionNo;
        }
    }
}
