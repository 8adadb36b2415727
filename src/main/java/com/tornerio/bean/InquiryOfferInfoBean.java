/*
 * Models the reply as a success flag plus a TypesBean whose Data list holds one DataBean per
 * offer. Each DataBean is a wide, flat record of strings with a single int, State, so prices,
 * counts and totals all stay as text. No field is derived from another, and nothing recomputes or
 * checks TotalPrice against Price and Num. Callers test isIsSuccess, then null-check getTypes and
 * getData, since nothing initializes them.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the offers made for an inquiry.
 */
public class InquiryOfferInfoBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false, so a reply that never sets it reads as failed.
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

        private List<TypesBean.DataBean> Data;

        public void setData(List<TypesBean.DataBean> Data) {
            this.Data = Data;
        }

        public List<TypesBean.DataBean> getData() {
            return Data;
        }

        /**
         * Every accessor is a plain pass-through: whatever a setter receives, null included, its
         * getter returns unchanged.
         */
        public static class DataBean implements Serializable {

            private String BaoJiaName;
            private String BeiHuoQi;
            /**
             * BuChongShuoMing and Remarks are two separate free-text strings; neither is copied
             * into the other.
             */
            private String BuChongShuoMing;
            private String CompanyName;
            private String ContactPerson;
            private String FaPiaoName;
            private String FuKuanFangShi;
            /**
             * Id is a String in this row, unlike the int Id of InquiryBean.TypesBean.DataBean, so
             * comparing the two needs a conversion such as Integer.parseInt, which throws on null
             * or non-numeric text.
             */
            private String Id;
            private String JiaGeShuiLv;
            private String JiaoYiFangShi;
            private String MobilePhone;
            private String Num;
            /**
             * Price and Num are strings, so arithmetic needs parsing. For example, new
             * BigDecimal("2.5").multiply(new BigDecimal("4")) gives 10.0, while null or
             * non-numeric text makes the parse throw.
             */
            private String Price;
            private String ProductImage;
            private String ProductName;
            private String Remarks;
            /**
             * The three ShouHuoDiQu fields are held separately and nothing here joins them. A
             * caller building one label concatenates them itself and must handle any that are
             * null.
             */
            private String ShouHuoDiQu_CName;
            private String ShouHuoDiQu_PName;
            private String ShouHuoDiQu_TName;
            /**
             * The only int field: it reads 0 when never set, and its codes are not interpreted
             * here.
             */
            private int State;
            /**
             * Kept exactly as set. If Price is "2.5" and Num is "4", TotalPrice still holds
             * whatever string was stored, because no code here multiplies them.
             */
            private String TotalPrice;
            private String Unit;
            /**
             * YunFei is text as well, and nothing here adds it into TotalPrice.
             */
            private String YunFei;

            public void setBaoJiaName(String BaoJiaName) {
                this.BaoJiaName = BaoJiaName;
            }

            public String getBaoJiaName() {
                return BaoJiaName;
            }

            public void setBeiHuoQi(String BeiHuoQi) {
                this.BeiHuoQi = BeiHuoQi;
            }

            public String getBeiHuoQi() {
                return BeiHuoQi;
            }

            public void setBuChongShuoMing(String BuChongShuoMing) {
                this.BuChongShuoMing = BuChongShuoMing;
            }

            public String getBuChongShuoMing() {
                return BuChongShuoMing;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setContactPerson(String ContactPerson) {
                this.ContactPerson = ContactPerson;
            }

            public String getContactPerson() {
                return ContactPerson;
            }

            public void setFaPiaoName(String FaPiaoName) {
                this.FaPiaoName = FaPiaoName;
            }

            public String getFaPiaoName() {
                return FaPiaoName;
            }

            public void setNum(String Num) {
                this.Num = Num;
            }

            public String getNum() {
                return Num;
            }

            public void setFuKuanFangShi(String FuKuanFangShi) {
                this.FuKuanFangShi = FuKuanFangShi;
            }

            public String getFuKuanFangShi() {
                return FuKuanFangShi;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getId() {
                return Id;
            }

            public void setJiaGeShuiLv(String JiaGeShuiLv) {
                this.JiaGeShuiLv = JiaGeShuiLv;
            }

            public String getJiaGeShuiLv() {
                return JiaGeShuiLv;
            }

            public void setJiaoYiFangShi(String JiaoYiFangShi) {
                this.JiaoYiFangShi = JiaoYiFangShi;
            }

            public String getJiaoYiFangShi() {
                return JiaoYiFangShi;
            }

            public void setMobilePhone(String MobilePhone) {
                this.MobilePhone = MobilePhone;
            }

            public String getMobilePhone() {
                return MobilePhone;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getPrice() {
                return Price;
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

            public void setRemarks(String Remarks) {
                this.Remarks = Remarks;
            }

            public String getRemarks() {
                return Remarks;
            }

            public void setShouHuoDiQu_CName(String ShouHuoDiQu_CName) {
                this.ShouHuoDiQu_CName = ShouHuoDiQu_CName;
            }

            public String getShouHuoDiQu_CName() {
                return ShouHuoDiQu_CName;
            }

            public void setShouHuoDiQu_PName(String ShouHuoDiQu_PName) {
                this.ShouHuoDiQu_PName = ShouHuoDiQu_PName;
            }

            public String getShouHuoDiQu_PName() {
                return ShouHuoDiQu_PName;
            }

            public void setShouHuoDiQu_TName(String ShouHuoDiQu_TName) {
                this.ShouHuoDiQu_TName = ShouHuoDiQu_TName;
            }

            public String getShouHuoDiQu_TName() {
                return ShouHuoDiQu_TName;
            }

            public void setState(int State) {
                this.State = State;
            }

            public int getState() {
                return State;
            }

            public void setTotalPrice(String TotalPrice) {
                this.TotalPrice = TotalPrice;
            }

            public String getTotalPrice() {
                return TotalPrice;
            }

            public void setUnit(String Unit) {
                this.Unit = Unit;
            }

            public String getUnit() {
                return Unit;
            }

            public void setYunFei(String YunFei) {
                this.YunFei = YunFei;
            }

            public String getYunFei() {
                return YunFei;
            }
        }
    }
}
