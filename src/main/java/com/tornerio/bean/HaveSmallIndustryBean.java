/*
 * Models a reply made of a success flag and one TypesBean, which groups three independent lists:
 * brands, product models and small industries. Each list element is a one- or two-field string
 * record, and no key links the lists to each other; a brand entry, for example, holds no
 * SmallIndustryId. Callers check isIsSuccess, then getTypes for null, then each list for null,
 * since nothing initializes them.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the small industries, brands and models of an industry.
 */
public class HaveSmallIndustryBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false when never set.
     */
    private boolean IsSuccess;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        private List<TypesBean.BrandBean> Brand;
        private List<TypesBean.ProdmodelBean> Prodmodel;
        private List<TypesBean.SmallIndustryBean> SmallIndustry;

        public void setBrand(List<TypesBean.BrandBean> Brand) {
            this.Brand = Brand;
        }

        public List<TypesBean.BrandBean> getBrand() {
            return Brand;
        }

        public void setProdmodel(List<TypesBean.ProdmodelBean> Prodmodel) {
            this.Prodmodel = Prodmodel;
        }

        public List<TypesBean.ProdmodelBean> getProdmodel() {
            return Prodmodel;
        }

        public void setSmallIndustry(List<TypesBean.SmallIndustryBean> SmallIndustry) {
            this.SmallIndustry = SmallIndustry;
        }

        public List<TypesBean.SmallIndustryBean> getSmallIndustry() {
            return SmallIndustry;
        }

        /**
         * The wrapped string is also named Brand, so getBrand on TypesBean returns the list while
         * getBrand on BrandBean returns the text.
         */
        public static class BrandBean implements Serializable {

            private String Brand;

            public void setBrand(String Brand) {
                this.Brand = Brand;
            }

            public String getBrand() {
                return Brand;
            }
        }

        public static class ProdmodelBean implements Serializable {

            private String ProductModel;

            public void setProductModel(String ProductModel) {
                this.ProductModel = ProductModel;
            }

            public String getProductModel() {
                return ProductModel;
            }
        }

        public static class SmallIndustryBean implements Serializable {

            /**
             * SmallIndustryId is a string, not an int, so comparing ids needs equals rather than
             * ==.
             */
            private String SmallIndustryId;
            private String SmallIndustryName;

            public void setSmallIndustryId(String SmallIndustryId) {
                this.SmallIndustryId = SmallIndustryId;
            }

            public String getSmallIndustryId() {
                return SmallIndustryId;
            }

            public void setSmallIndustryName(String SmallIndustryName) {
                this.SmallIndustryName = SmallIndustryName;
            }

            public String getSmallIndustryName() {
                return SmallIndustryName;
            }
        }
    }
}
