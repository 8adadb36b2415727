/*
 * Carries a reply as an outer object holding a TypesBean, which holds a list of DataListBean
 * entries that each hold a single ShipArea string. The members only store and return values, so an
 * unset level reads as null.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the port names.
 */
public class PortNameResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Returned as the same list that was set, without a copy.
         */
        private List<TypesBean.DataListBean> DataList;

        public void setDataList(List<TypesBean.DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<TypesBean.DataListBean> getDataList() {
            return DataList;
        }

        public static class DataListBean implements Serializable {

            private String ShipArea;

            public void setShipArea(String ShipArea) {
                this.ShipArea = ShipArea;
            }

            public String getShipArea() {
                return ShipArea;
            }
        }
    }
}
