/*
 * Models the reply as a success flag plus a TypesBean holding a Data list of DataBean rows. Each
 * row mixes int fields (Id, IsGuoQi, State) with string fields, and quantities such as Num and
 * OfferCount arrive as text rather than numbers. Callers must check isIsSuccess and then
 * null-check getTypes and getData, because nothing is initialized.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the user's inquiries.
 */
public class InquiryBean implements Serializable {

    private TypesBean Types;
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

        public static class DataBean implements Serializable {

            /**
             * EndTime is kept as raw text, so any comparison against a clock or another time has
             * to parse it first.
             */
            private String EndTime;
            /**
             * Id is an int here, while several other replies in this package carry ids as strings,
             * so ids from different beans need conversion before comparing.
             */
            private int Id;
            /**
             * IsGuoQi and State are ints whose codes are not interpreted here. When unset, both
             * read 0, which a caller cannot tell apart from a 0 that was actually set.
             */
            private int IsGuoQi;
            private String JiaGongName;
            /**
             * Num and OfferCount are strings, so summing or comparing them needs Integer.parseInt
             * or similar, and null or non-numeric text would make that parse throw.
             */
            private String Num;
            private String OfferCount;
            private String ProductName;
            private String PurchaseNo;
            private int State;
            private String Unit;

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getId() {
                return Id;
            }

            public void setIsGuoQi(int IsGuoQi) {
                this.IsGuoQi = IsGuoQi;
            }

            public int getIsGuoQi() {
                return IsGuoQi;
            }

            public void setJiaGongName(String JiaGongName) {
                this.JiaGongName = JiaGongName;
            }

            public String getJiaGongName() {
                return JiaGongName;
            }

            public void setNum(String Num) {
                this.Num = Num;
            }

            public String getNum() {
                return Num;
            }

            public void setOfferCount(String OfferCount) {
                this.OfferCount = OfferCount;
            }

            public String getOfferCount() {
                return OfferCount;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setPurchaseNo(String PurchaseNo) {
                this.PurchaseNo = PurchaseNo;
            }

            public String getPurchaseNo() {
                return PurchaseNo;
            }

            public void setState(int State) {
                this.State = State;
            }

            public int getState() {
                return State;
            }

            public void setUnit(String Unit) {
                this.Unit = Unit;
            }

            public String getUnit() {
                return Unit;
            }
        }
    }
}
