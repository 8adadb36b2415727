/*
 * Lists a company's trademark records: TypesBean holds a list of BrandBean rows, and each row is
 * eight independent strings read through getters. Nothing converts or validates them, so dates,
 * class values and numbers stay exactly as received.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the trademarks of a company.
 */
public class CompanyBrandResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null until setBrand runs, and the getter hands back the stored list itself, so callers
         * must check for null and should not edit it unless they mean to change this bean.
         */
        private List<TypesBean.BrandBean> Brand;

        public void setBrand(List<TypesBean.BrandBean> Brand) {
            this.Brand = Brand;
        }

        public List<TypesBean.BrandBean> getBrand() {
            return Brand;
        }

        public static class BrandBean implements Serializable {

            /**
             * AppDate is text, so sorting rows by it compares characters and gives date order only
             * when all values share one zero-padded layout; unpadded parts break that, as "9"
             * sorts after "10".
             */
            private String AppDate;
            private String ClsName;
            private String FlowStatusDesc;
            private String Id;
            private String ImageUrl;
            private String IntCls;
            private String Name;
            private String RegNo;

            public void setAppDate(String AppDate) {
                this.AppDate = AppDate;
            }

            public String getAppDate() {
                return AppDate;
            }

            public void setClsName(String ClsName) {
                this.ClsName = ClsName;
            }

            public String getClsName() {
                return ClsName;
            }

            public void setFlowStatusDesc(String FlowStatusDesc) {
                this.FlowStatusDesc = FlowStatusDesc;
            }

            public String getFlowStatusDesc() {
                return FlowStatusDesc;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getId() {
                return Id;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            /**
             * IntCls is also a string, so a value like "09" keeps its leading zero and must be
             * parsed before any numeric range check.
             */
            public void setIntCls(String IntCls) {
                this.IntCls = IntCls;
            }

            public String getIntCls() {
                return IntCls;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }

            public void setRegNo(String RegNo) {
                this.RegNo = RegNo;
            }

            public String getRegNo() {
                return RegNo;
            }
        }
    }
}
