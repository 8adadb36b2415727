/*
 * Reply listing released offers: the outer object holds only a TypesBean, whose DataList holds
 * DataListBean rows. Unlike the sibling replies, it has no success flag. DataListBean is declared
 * beside TypesBean rather than inside it, so it is referenced as CompanyReleaseBean.DataListBean.
 * toString renders the whole tree as JSON and walks every row on each call.
 */
package com.tornerio.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the offers a company has released.
 */
public class CompanyReleaseBean implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class DataListBean implements Serializable {

        private String Address;
        private String AreaName;
        private String BrandName;
        private String CreateTime;
        private String EnterpriseName;
        /**
         * Id, Price and Qnet are primitives, so a row where they were never set reports 0 or 0.0,
         * which cannot be told apart from a real zero.
         */
        private int Id;
        private String MaterialName;
        /**
         * Held as a String, so it keeps whatever form the setter received, including leading zeros
         * or non-digit characters.
         */
        private String Number;
        /**
         * A double, so decimal amounts are held approximately: adding 0.1 ten times gives
         * 0.9999999999999999, not 1.0.
         */
        private double Price;
        private String Productname;
        private int Qnet;
        /**
         * Nothing here checks that Currency is set whenever Price is, so a row can carry a price
         * with a null currency.
         */
        private String Currency;

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getAddress() {
            return Address;
        }

        public void setAreaName(String AreaName) {
            this.AreaName = AreaName;
        }

        public String getAreaName() {
            return AreaName;
        }

        public void setBrandName(String BrandName) {
            this.BrandName = BrandName;
        }

        public String getBrandName() {
            return BrandName;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setEnterpriseName(String EnterpriseName) {
            this.EnterpriseName = EnterpriseName;
        }

        public String getEnterpriseName() {
            return EnterpriseName;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getId() {
            return Id;
        }

        public void setMaterialName(String MaterialName) {
            this.MaterialName = MaterialName;
        }

        public String getMaterialName() {
            return MaterialName;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getNumber() {
            return Number;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public double getPrice() {
            return Price;
        }

        public void setProductname(String Productname) {
            this.Productname = Productname;
        }

        public String getProductname() {
            return Productname;
        }

        public void setQnet(int Qnet) {
            this.Qnet = Qnet;
        }

        public int getQnet() {
            return Qnet;
        }

        public void setCurrency(String Currency) {
            this.Currency = Currency;
        }

        public String getCurrency() {
            return Currency;
        }
    }

    public static class TypesBean implements Serializable {

        private List<DataListBean> DataList;

        public void setDataList(List<DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<DataListBean> getDataList() {
            return DataList;
        }
    }

    @Override
    public String toString() {
        // fastjson builds the text from the getters, so the output nests each row's values under
        // Types. By fastjson's default, null fields are left out of the output.
        return JSON.toJSONString(this);
    }
}
