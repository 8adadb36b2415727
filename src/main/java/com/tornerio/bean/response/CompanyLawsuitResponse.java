/*
 * Holds a company's lawsuit rows: TypesBean wraps a list of LawsuitBean entries, each carrying
 * three strings, and readers reach them through getTypes().getLawsuit().
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the lawsuits of a company.
 */
public class CompanyLawsuitResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null until set; the getter returns the stored list itself rather than a copy, so edits
         * by a caller change this bean.
         */
        private List<TypesBean.LawsuitBean> Lawsuit;

        public void setLawsuit(List<TypesBean.LawsuitBean> Lawsuit) {
            this.Lawsuit = Lawsuit;
        }

        public List<TypesBean.LawsuitBean> getLawsuit() {
            return Lawsuit;
        }

        public static class LawsuitBean implements Serializable {

            private String Caseno;
            private String Court;
            /**
             * Submittime stays raw text, so ordering rows by it is a string comparison and only
             * matches time order when every value shares one padded layout.
             */
            private String Submittime;

            public void setCaseno(String Caseno) {
                this.Caseno = Caseno;
            }

            public String getCaseno() {
                return Caseno;
            }

            public void setCourt(String Court) {
                this.Court = Court;
            }

            public String getCourt() {
                return Court;
            }

            public void setSubmittime(String Submittime) {
                this.Submittime = Submittime;
            }

            public String getSubmittime() {
                return Submittime;
            }
        }
    }
}
