/*
 * Holds one reply as a nest of plain beans: the outer object carries a TypesBean, which carries a
 * list of CourtBean records, each with four string fields. Every member is a bare setter and
 * getter pair with no checks, so any level reads as null when unset.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the court enforcement records of a company.
 */
public class PersonEnforcedResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * No copy is taken: the list passed to setCourt is the one getCourt returns, so a change
         * made through either reference shows in both.
         */
        private List<TypesBean.CourtBean> Court;

        public void setCourt(List<TypesBean.CourtBean> Court) {
            this.Court = Court;
        }

        public List<TypesBean.CourtBean> getCourt() {
            return Court;
        }

        public static class CourtBean implements Serializable {

            /**
             * Kept as raw strings; no parsing or format check happens in this class.
             */
            private String Anno;
            private String Biaodi;
            private String ExecuteGov;
            private String Liandate;

            public void setAnno(String Anno) {
                this.Anno = Anno;
            }

            public String getAnno() {
                return Anno;
            }

            public void setBiaodi(String Biaodi) {
                this.Biaodi = Biaodi;
            }

            public String getBiaodi() {
                return Biaodi;
            }

            public void setExecuteGov(String ExecuteGov) {
                this.ExecuteGov = ExecuteGov;
            }

            public String getExecuteGov() {
                return ExecuteGov;
            }

            public void setLiandate(String Liandate) {
                this.Liandate = Liandate;
            }

            public String getLiandate() {
                return Liandate;
            }
        }
    }
}
