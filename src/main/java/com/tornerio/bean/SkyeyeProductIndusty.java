/*
 * Holds the industry list of a search reply: a public success flag, then a TypesEntity wrapping a
 * list of IndustryEntity rows. Apart from that flag, all state is reached only through setters and
 * getters.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the industries of the company data search.
 */
public class SkyeyeProductIndusty implements Serializable {

    /**
     * Public and without accessors, so callers read and write it directly. As a primitive, it is
     * false when never set.
     */
    public boolean IsSuccess;
    private TypesEntity Types;

    public void setTypes(TypesEntity Types) {
        this.Types = Types;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    public static class TypesEntity implements Serializable {

        private List<TypesEntity.IndustryEntity> Industry;

        public void setIndustry(List<TypesEntity.IndustryEntity> Industry) {
            this.Industry = Industry;
        }

        public List<TypesEntity.IndustryEntity> getIndustry() {
            return Industry;
        }

        public static class IndustryEntity implements Serializable {

            private String IndustryCode;
            private String IndustryName;
            /**
             * False unless the reply or setSelected sets it. getIndustry returns the held list
             * rather than a copy, so flipping this flag on one entry is seen by every holder of
             * the same reply.
             */
            private boolean Selected;

            public void setIndustryCode(String IndustryCode) {
                this.IndustryCode = IndustryCode;
            }

            public String getIndustryCode() {
                return IndustryCode;
            }

            public void setIndustryName(String IndustryName) {
                this.IndustryName = IndustryName;
            }

            public String getIndustryName() {
                return IndustryName;
            }

            public void setSelected(boolean Selected) {
                this.Selected = Selected;
            }

            public boolean isSelected() {
                return Selected;
            }
        }
    }
}
