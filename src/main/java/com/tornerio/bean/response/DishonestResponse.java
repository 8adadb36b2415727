/*
 * Holds a company's dishonesty records: TypesBean wraps a list of DisHonestBean entries, each a
 * set of string fields with no logic. The first three fields and the later six are grouped apart
 * in the class but behave the same, and a reply may fill any mix of them.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the dishonesty records of a company.
 */
public class DishonestResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null until setDisHonest runs; the getter hands back the same list instance, so a caller
         * that edits it changes this bean.
         */
        private List<TypesBean.DisHonestBean> DisHonest;

        public void setDisHonest(List<TypesBean.DisHonestBean> DisHonest) {
            this.DisHonest = DisHonest;
        }

        public List<TypesBean.DisHonestBean> getDisHonest() {
            return DisHonest;
        }

        public static class DisHonestBean implements Serializable {

            /**
             * Casecode, Iname and Publishdate are plain text, so any match on Casecode is exact
             * string equality and ordering by Publishdate is a character comparison.
             */
            private String Casecode;
            private String Iname;
            private String Publishdate;

            public void setCasecode(String Casecode) {
                this.Casecode = Casecode;
            }

            public String getCasecode() {
                return Casecode;
            }

            public void setIname(String Iname) {
                this.Iname = Iname;
            }

            public String getIname() {
                return Iname;
            }

            public void setPublishdate(String Publishdate) {
                this.Publishdate = Publishdate;
            }

            public String getPublishdate() {
                return Publishdate;
            }

            // Shown by DishonestDetailActivity.
            private String Courtname;
            /**
             * Areaname, Gistid, Regdate, Duty and Performance stay null until set, so every reader
             * of these fields has to treat null as a normal value.
             */
            private String Areaname;
            private String Gistid;
            /**
             * Regdate is text like Publishdate; the two are never compared here and no order
             * between them is checked.
             */
            private String Regdate;
            /**
             * Duty and Performance are free strings of any length; nothing here trims or limits
             * them.
             */
            private String Duty;
            private String Performance;

            public void setCourtname(String Courtname) {
                this.Courtname = Courtname;
            }

            public String getCourtname() {
                return Courtname;
            }

            public void setAreaname(String Areaname) {
                this.Areaname = Areaname;
            }

            public String getAreaname() {
                return Areaname;
            }

            public void setGistid(String Gistid) {
                this.Gistid = Gistid;
            }

            public String getGistid() {
                return Gistid;
            }

            public void setRegdate(String Regdate) {
                this.Regdate = Regdate;
            }

            public String getRegdate() {
                return Regdate;
            }

            public void setDuty(String Duty) {
                this.Duty = Duty;
            }

            public String getDuty() {
                return Duty;
            }

            public void setPerformance(String Performance) {
                this.Performance = Performance;
            }

            public String getPerformance() {
                return Performance;
            }
        }
    }
}
