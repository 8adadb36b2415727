/*
 * Holds the reply for filtering an industry: a TypesBean with three lists, the filter columns as
 * DatalistBean, the brands as BrandBean and the small industries as O2osamllindustryBean. Each
 * element is a small Serializable holder with no logic, and every list is stored and returned as
 * given, null when never set.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the filter columns, brands and small industries of an industry.
 */
public class ColumnByBrandBean implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * BrandBean and O2osamllindustryBean are nested in TypesBean, so the unqualified names
         * resolve only inside it; outside code writes ColumnByBrandBean.TypesBean.BrandBean.
         */
        private List<BrandBean> Brand;
        private List<TypesBean.DatalistBean> Datalist;
        private List<O2osamllindustryBean> O2osamllindustry;

        public void setBrand(List<BrandBean> Brand) {
            this.Brand = Brand;
        }

        public List<BrandBean> getBrand() {
            return Brand;
        }

        public void setDatalist(List<TypesBean.DatalistBean> Datalist) {
            this.Datalist = Datalist;
        }

        public List<TypesBean.DatalistBean> getDatalist() {
            return Datalist;
        }

        public void setO2osamllindustry(List<O2osamllindustryBean> O2osamllindustry) {
            this.O2osamllindustry = O2osamllindustry;
        }

        public List<O2osamllindustryBean> getO2osamllindustry() {
            return O2osamllindustry;
        }

        public static class DatalistBean implements Serializable {

            /**
             * Column id as a string, kept separate from its name.
             */
            private String IndustryColumnID;
            private String IndustryColumnName;
            /**
             * A string, so each kind of column is told apart by text.
             */
            private String Type;

            public void setIndustryColumnID(String IndustryColumnID) {
                this.IndustryColumnID = IndustryColumnID;
            }

            public String getIndustryColumnID() {
                return IndustryColumnID;
            }

            public void setIndustryColumnName(String IndustryColumnName) {
                this.IndustryColumnName = IndustryColumnName;
            }

            public String getIndustryColumnName() {
                return IndustryColumnName;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public String getType() {
                return Type;
            }
        }

        public static class BrandBean implements Serializable {

            /**
             * The only field of a brand entry: a string id with no name alongside it.
             */
            private String IndustryDataId;

            public void setIndustryDataId(String IndustryDataId) {
                this.IndustryDataId = IndustryDataId;
            }

            public String getIndustryDataId() {
                return IndustryDataId;
            }
        }

        public static class O2osamllindustryBean implements Serializable {

            /**
             * An int, unlike the string ids elsewhere in this reply, so it reads 0 when never set.
             */
            private int O2OSmallCategroyId;

            public void setO2OSmallCategroyId(int O2OSmallCategroyId) {
                this.O2OSmallCategroyId = O2OSmallCategroyId;
            }

            public int getO2OSmallCategroyId() {
                return O2OSmallCategroyId;
            }
        }
    }
}
