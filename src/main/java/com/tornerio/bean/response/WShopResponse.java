/*
 * Models a reply that adds Types and Rows to the fields CommonResponse contributes. TypesEntity
 * groups one ManagerEntity, one StoreSumEntity and a list of AppAdEntity entries, each a plain
 * holder whose setters store what they are given and whose getters return it. Readers go through
 * getTypes() and then getManager(), getStoreSum() or getAppAd(). Any step can be null when its
 * setter was never called, so guard each level.
 */
package com.tornerio.bean.response;

import java.util.List;

public class WShopResponse extends CommonResponse {

    private TypesEntity Types;
    private List<?> Rows;

    /**
     * The parameter is named types in lower case, so the assignment reaches the field Types
     * without this.; renaming the parameter to Types would make the line assign the parameter to
     * itself.
     */
    public void setTypes(TypesEntity types) {
        Types = types;
    }

    public void setRows(List<?> rows) {
        Rows = rows;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    public List<?> getRows() {
        return Rows;
    }

    public static class TypesEntity {

        /**
         * Manager and StoreSum are single objects while AppAd is a list, and each starts null.
         */
        private ManagerEntity Manager;

        private StoreSumEntity StoreSum;

        private List<AppAdEntity> AppAd;

        public void setManager(ManagerEntity Manager) {
            this.Manager = Manager;
        }

        public void setStoreSum(StoreSumEntity StoreSum) {
            this.StoreSum = StoreSum;
        }

        public void setAppAd(List<AppAdEntity> AppAd) {
            this.AppAd = AppAd;
        }

        public ManagerEntity getManager() {
            return Manager;
        }

        public StoreSumEntity getStoreSum() {
            return StoreSum;
        }

        public List<AppAdEntity> getAppAd() {
            return AppAd;
        }

        public static class ManagerEntity {
            private String StoreLogo;
            private String StoreName;
            /**
             * StorePrevUrl and StoreUrl are separate strings; neither is derived from the other or
             * checked for form.
             */
            private String StorePrevUrl;
            private String StoreUrl;
            /**
             * TemplateID is an int with no range check, and an unset value reads as 0.
             */
            private int TemplateID;
            private String CompanyDesc;
            /**
             * AuthInfo is one String, and any structure inside it is left to the reader.
             */
            private String AuthInfo;

            public void setStoreLogo(String StoreLogo) {
                this.StoreLogo = StoreLogo;
            }

            public void setStoreName(String StoreName) {
                this.StoreName = StoreName;
            }

            public void setStorePrevUrl(String StorePrevUrl) {
                this.StorePrevUrl = StorePrevUrl;
            }

            public void setStoreUrl(String StoreUrl) {
                this.StoreUrl = StoreUrl;
            }

            public void setTemplateID(int TemplateID) {
                this.TemplateID = TemplateID;
            }

            public void setCompanyDesc(String CompanyDesc) {
                this.CompanyDesc = CompanyDesc;
            }

            public void setAuthInfo(String AuthInfo) {
                this.AuthInfo = AuthInfo;
            }

            public String getStoreLogo() {
                return StoreLogo;
            }

            public String getStoreName() {
                return StoreName;
            }

            public String getStorePrevUrl() {
                return StorePrevUrl;
            }

            public String getStoreUrl() {
                return StoreUrl;
            }

            public int getTemplateID() {
                return TemplateID;
            }

            public String getCompanyDesc() {
                return CompanyDesc;
            }

            public String getAuthInfo() {
                return AuthInfo;
            }
        }

        public static class StoreSumEntity {
            /**
             * Counts are ints while TotalMoney and SevenSale are doubles, so money keeps fractions
             * but can carry binary rounding, e.g. summing 0.1 ten times gives 0.9999999999999999.
             */
            private int VisitCustomer;
            private double TotalMoney;
            private double SevenSale;
            private int ProductCount;
            private int SevenOrder;

            public void setVisitCustomer(int VisitCustomer) {
                this.VisitCustomer = VisitCustomer;
            }

            public void setTotalMoney(double TotalMoney) {
                this.TotalMoney = TotalMoney;
            }

            public void setSevenSale(double SevenSale) {
                this.SevenSale = SevenSale;
            }

            public void setProductCount(int ProductCount) {
                this.ProductCount = ProductCount;
            }

            public void setSevenOrder(int SevenOrder) {
                this.SevenOrder = SevenOrder;
            }

            public int getVisitCustomer() {
                return VisitCustomer;
            }

            public double getTotalMoney() {
                return TotalMoney;
            }

            public double getSevenSale() {
                return SevenSale;
            }

            public int getProductCount() {
                return ProductCount;
            }

            public int getSevenOrder() {
                return SevenOrder;
            }
        }

        /**
         * Has the same three string fields as NewProductIndexResponse.TypesBean.AdsBean, but the
         * types are unrelated, so a value of one cannot be assigned to the other without copying
         * each field.
         */
        public static class AppAdEntity {
            private String AdPicUrl;
            private String AdUrl;
            private String AdTitle;

            public void setAdPicUrl(String AdPicUrl) {
                this.AdPicUrl = AdPicUrl;
            }

            public void setAdUrl(String AdUrl) {
                this.AdUrl = AdUrl;
            }

            public void setAdTitle(String AdTitle) {
                this.AdTitle = AdTitle;
            }

            public String getAdPicUrl() {
                return AdPicUrl;
            }

            public String getAdUrl() {
                return AdUrl;
            }

            public String getAdTitle() {
                return AdTitle;
            }
        }
    }
}
