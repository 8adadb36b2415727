/*
 * Holds one reply payload in two levels: the outer object only wraps a TypesBean, and callers
 * reach the two strings through getTypes().getSign() and getTypes().getStr().
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * Reply with the signed Alipay order string.
 */
public class AliSignResponse implements Serializable {

    /**
     * Null until setTypes runs, so callers must check it before reading the nested strings.
     */
    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        private String Sign;
        private String Str;

        public void setSign(String Sign) {
            this.Sign = Sign;
        }

        public String getSign() {
            return Sign;
        }

        public void setStr(String Str) {
            this.Str = Str;
        }

        public String getStr() {
            return Str;
        }
    }
}
