/*
 * Carries a reply with a ReturnCode string, an IsSuccess flag and a TypesBean holding Info and
 * Unit strings; all members only store and return values.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * Reply with the units of measure.
 */
public class UnitBean implements Serializable {

    private String ReturnCode;
    private TypesBean Types;
    /**
     * A primitive boolean, false until set, so a missing flag reads as failure.
     */
    private boolean IsSuccess;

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

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        private String Info;
        /**
         * Unit is a single string; nothing in this class splits or validates it.
         */
        private String Unit;

        public void setInfo(String Info) {
            this.Info = Info;
        }

        public String getInfo() {
            return Info;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public String getUnit() {
            return Unit;
        }
    }
}
