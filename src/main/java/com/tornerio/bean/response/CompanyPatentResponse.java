/*
 * Holds a company's patent rows: TypesBean wraps a list of PatentBean entries, and each entry is
 * five strings set and read with no checks or conversion.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the patents of a company.
 */
public class CompanyPatentResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null until setPatent runs, so a reader guards against that before iterating; edits to
         * the returned list reach this bean because no copy is made.
         */
        private List<TypesBean.PatentBean> Patent;

        public void setPatent(List<TypesBean.PatentBean> Patent) {
            this.Patent = Patent;
        }

        public List<TypesBean.PatentBean> getPatent() {
            return Patent;
        }

        public static class PatentBean implements Serializable {

            /**
             * Id is a String, so equality between entries is a text comparison and "007" and "7"
             * count as different.
             */
            private String Id;
            private String KindCodeDesc;
            private String LegalStatusDesc;
            /**
             * PublicationDate is unparsed; sorting by it compares characters, which puts "9" after
             * "10" unless values are zero-padded.
             */
            private String PublicationDate;
            private String Title;

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getId() {
                return Id;
            }

            public void setKindCodeDesc(String KindCodeDesc) {
                this.KindCodeDesc = KindCodeDesc;
            }

            public String getKindCodeDesc() {
                return KindCodeDesc;
            }

            public void setLegalStatusDesc(String LegalStatusDesc) {
                this.LegalStatusDesc = LegalStatusDesc;
            }

            public String getLegalStatusDesc() {
                return LegalStatusDesc;
            }

            public void setPublicationDate(String PublicationDate) {
                this.PublicationDate = PublicationDate;
            }

            public String getPublicationDate() {
                return PublicationDate;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getTitle() {
                return Title;
            }
        }
    }
}
