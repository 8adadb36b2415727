/*
 * Pairs a message string with a TypesBean that holds one Branddetail string; a reader goes through
 * getTypes() to reach it, so a reply without Types leaves only Message readable.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * Reply with the details of a trademark.
 */
public class BrandDetailResponse implements Serializable {

    private String Message;
    private TypesBean Types;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return Message;
    }

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Kept as one plain string; nothing here splits or checks it.
         */
        private String Branddetail;

        public void setBranddetail(String Branddetail) {
            this.Branddetail = Branddetail;
        }

        public String getBranddetail() {
            return Branddetail;
        }
    }
}
