/*
 * Holds one decoded industry-page reply as a tree of plain Serializable objects. The outer object
 * carries a success flag and a TypesBean, and TypesBean carries four independent lists. Every
 * class only stores what its setters receive and hands it back through its getters, with no checks
 * or derived values. A field that is never set therefore stays null for objects and 0 or false for
 * primitives. toString is the one piece of behaviour: it walks the getters through fastjson and
 * returns the whole tree as JSON text.
 */
package com.tornerio.bean;

import com.alibaba.fastjson.JSON;
import com.tornerio.bean.response.NewProductIndexResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the ads, industries, brands and products of an industry page.
 */
public class SelectBottomItemIndustryBean implements Serializable {

    /**
     * Null until setTypes runs, so chains such as getTypes().getDatalist() must check each step.
     */
    private TypesBean Types;
    /**
     * A primitive, so a reply that omits it reads as false, the same as an explicit failure.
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

    /**
     * Every nested class implements Serializable because Java serialization of the outer object
     * walks into these fields and throws NotSerializableException at the first value that is not
     * serializable. The list instances held must also be serializable implementations.
     */
    public static class TypesBean implements Serializable {

        /**
         * Each of the four lists stays null until its setter runs, so callers must treat a missing
         * list and an empty list as different cases.
         */
        private List<TypesBean.AdsBean> Ads;
        private List<TypesBean.BrandBean> Brand;
        private List<TypesBean.DatalistBean> Datalist;
        private List<TypesBean.IndustryBean> Industry;

        /**
         * Keeps the caller's list reference itself, not a copy, so later changes to that list show
         * through getAds and toString. The other three setters behave the same way.
         */
        public void setAds(List<TypesBean.AdsBean> Ads) {
            this.Ads = Ads;
        }

        public List<TypesBean.AdsBean> getAds() {
            return Ads;
        }

        public void setBrand(List<TypesBean.BrandBean> Brand) {
            this.Brand = Brand;
        }

        public List<TypesBean.BrandBean> getBrand() {
            return Brand;
        }

        public void setDatalist(List<TypesBean.DatalistBean> Datalist) {
            this.Datalist = Datalist;
        }

        public List<TypesBean.DatalistBean> getDatalist() {
            return Datalist;
        }

        public void setIndustry(List<TypesBean.IndustryBean> Industry) {
            this.Industry = Industry;
        }

        public List<TypesBean.IndustryBean> getIndustry() {
            return Industry;
        }

        /**
         * The ad item of the product index reply (picture, title, link).
         */
        public static class AdsBean extends NewProductIndexResponse.TypesBean.AdsBean {
        }

        /**
         * A logo and a name per brand, both Strings kept exactly as given, with no URL or
         * emptiness check.
         */
        public static class BrandBean implements Serializable {

            private String Brandlogo;
            private String Brandname;

            public void setBrandlogo(String Brandlogo) {
                this.Brandlogo = Brandlogo;
            }

            public String getBrandlogo() {
                return Brandlogo;
            }

            public void setBrandname(String Brandname) {
                this.Brandname = Brandname;
            }

            public String getBrandname() {
                return Brandname;
            }
        }

        /**
         * One product row. The three prices are doubles, so an absent price reads as 0.0, and 0.1
         * is held only as the nearest binary fraction. That shows when prices are summed or
         * printed without formatting.
         */
        public static class DatalistBean implements Serializable {

            private String AccountID;
            /**
             * Col1, Col2, DanWei and T_Name are carried as opaque Strings; nothing in this class
             * reads or checks them.
             */
            private String Col1;
            private String Col2;
            private String DanWei;
            private double Price1;
            private double Price2;
            private double Price3;
            /**
             * A separate int, not derived from any of the prices above; when absent it reads as 0.
             */
            private int PriceNum1;
            private String ProductID;
            private String ProductImage;
            private String ProductName;
            private String T_Name;

            public void setAccountID(String AccountID) {
                this.AccountID = AccountID;
            }

            public String getAccountID() {
                return AccountID;
            }

            public void setCol1(String Col1) {
                this.Col1 = Col1;
            }

            public String getCol1() {
                return Col1;
            }

            public void setCol2(String Col2) {
                this.Col2 = Col2;
            }

            public String getCol2() {
                return Col2;
            }

            public void setDanWei(String DanWei) {
                this.DanWei = DanWei;
            }

            public String getDanWei() {
                return DanWei;
            }

            public void setPrice1(double Price1) {
                this.Price1 = Price1;
            }

            public double getPrice1() {
                return Price1;
            }

            public void setPrice2(double Price2) {
                this.Price2 = Price2;
            }

            public double getPrice2() {
                return Price2;
            }

            public void setPrice3(double Price3) {
                this.Price3 = Price3;
            }

            public double getPrice3() {
                return Price3;
            }

            public void setPriceNum1(int PriceNum1) {
                this.PriceNum1 = PriceNum1;
            }

            public int getPriceNum1() {
                return PriceNum1;
            }

            public void setProductID(String ProductID) {
                this.ProductID = ProductID;
            }

            public String getProductID() {
                return ProductID;
            }

            public void setProductImage(String ProductImage) {
                this.ProductImage = ProductImage;
            }

            public String getProductImage() {
                return ProductImage;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setT_Name(String T_Name) {
                this.T_Name = T_Name;
            }

            public String getT_Name() {
                return T_Name;
            }
        }

        /**
         * One industry entry. Its two int fields default to 0 when never set, so a 0 read back
         * cannot be told apart from a missing value.
         */
        public static class IndustryBean implements Serializable {

            // Read back as ints by the screens they are handed to (getIntExtra).
            private int HaveSmall;
            private String IconImageUrl;
            /**
             * The int id and the String name below are set independently; nothing here keeps them
             * consistent.
             */
            private int O2OSmallCategroyId;
            private String O2OSmallCategroyName;

            public void setHaveSmall(int HaveSmall) {
                this.HaveSmall = HaveSmall;
            }

            public int getHaveSmall() {
                return HaveSmall;
            }

            public void setIconImageUrl(String IconImageUrl) {
                this.IconImageUrl = IconImageUrl;
            }

            public String getIconImageUrl() {
                return IconImageUrl;
            }

            public void setO2OSmallCategroyId(int O2OSmallCategroyId) {
                this.O2OSmallCategroyId = O2OSmallCategroyId;
            }

            public int getO2OSmallCategroyId() {
                return O2OSmallCategroyId;
            }

            public void setO2OSmallCategroyName(String O2OSmallCategroyName) {
                this.O2OSmallCategroyName = O2OSmallCategroyName;
            }

            public String getO2OSmallCategroyName() {
                return O2OSmallCategroyName;
            }
        }
    }

    /**
     * The content as JSON text, so that two replies can be compared by their text.
     */
    @Override
    public String toString() {
        // fastjson builds the text from the getters, so the output covers every nested list,
        // including whatever properties AdsBean inherits. The whole tree is serialized again on
        // every call, so cost grows with list sizes. Any getter added later also changes the text.
        return JSON.toJSONString(this);
    }
}
