/*
 * Models a search reply: Types wraps DataList, one DataListBean per ship or cargo offer, and a
 * TotalCount kept as text. Each offer holds route endpoints as an integer city code plus city and
 * province names, dates as unparsed strings, ship dimensions as strings and a cargo weight range.
 * Nesting runs FindShipResponse, TypesBean, DataListBean, and each level is Serializable so the
 * graph can be serialized whole. No serialVersionUID is declared, so Java derives one from the
 * class shape, and adding or renaming a field stops earlier serialized copies from loading.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with ships or cargo offers.
 */
public class FindShipResponse implements Serializable {

    /**
     * Stays null until setTypes is called, so callers reaching into getTypes().getDataList() must
     * check both levels for null first.
     */
    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null, not an empty list, when never set; an empty result and a missing one look
         * different to callers.
         */
        private List<TypesBean.DataListBean> DataList;
        /**
         * Held as a String, so a count needs parsing: "25" through Integer.parseInt gives 25,
         * while null or "" both throw NumberFormatException.
         */
        private String TotalCount;

        public void setDataList(List<TypesBean.DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<TypesBean.DataListBean> getDataList() {
            return DataList;
        }

        public void setTotalCount(String TotalCount) {
            this.TotalCount = TotalCount;
        }

        public String getTotalCount() {
            return TotalCount;
        }

        /**
         * Must stay Serializable: a non-serializable element inside DataList would make
         * serializing the outer response throw NotSerializableException.
         */
        public static class DataListBean implements Serializable {

            /**
             * Boxed Double, unlike the primitive CargoMinWeight: an absent maximum can be null,
             * while an absent minimum reads as 0.0.
             */
            private Double CargoMaxWeight;
            private double CargoMinWeight;
            private String CargoName;
            /**
             * All dates here are raw strings; this class neither parses nor checks their format,
             * so callers convert them before comparing.
             */
            private String EmptyShipDate;
            /**
             * An integer code kept next to EndShipCityName; nothing ties the two together, and an
             * unset code reads as 0.
             */
            private int EndShipCity;
            private String EndShipCityName;
            private String EndShipDate;
            private String EndShipProvinceName;
            private String ID;
            /**
             * A String keeps the text exactly, including any leading zero or plus sign a numeric
             * type would drop.
             */
            private String LinkMobile;
            private String ShipArea;
            private String ShipCapacity;
            /**
             * Primitive int, so an unset year is 0 rather than null; a check such as year > 0
             * separates it from a real value.
             */
            private int ShipCreateYear;
            /**
             * Length, width, capacity and area are strings, so arithmetic such as "12.5" times "3"
             * needs Double.parseDouble on each first, giving 37.5.
             */
            private String ShipLength;
            private String ShipName;
            private String ShipType;
            private String ShipWidth;
            private int StartShipCity;
            private String StartShipCityName;
            private String StartShipDate;
            private String StartShipProvinceName;
            private String UpdateDate;

            /**
             * Accepts null, which is stored as is and later returned by getCargoMaxWeight.
             */
            public void setCargoMaxWeight(Double CargoMaxWeight) {
                this.CargoMaxWeight = CargoMaxWeight;
            }

            /**
             * May return null; assigning it straight to a double unboxes it and throws
             * NullPointerException, whereas a value of 30.0 unboxes to 30.0.
             */
            public Double getCargoMaxWeight() {
                return CargoMaxWeight;
            }

            public void setCargoMinWeight(double CargoMinWeight) {
                this.CargoMinWeight = CargoMinWeight;
            }

            public double getCargoMinWeight() {
                return CargoMinWeight;
            }

            public void setCargoName(String CargoName) {
                this.CargoName = CargoName;
            }

            public String getCargoName() {
                return CargoName;
            }

            public void setEmptyShipDate(String EmptyShipDate) {
                this.EmptyShipDate = EmptyShipDate;
            }

            public String getEmptyShipDate() {
                return EmptyShipDate;
            }

            public void setEndShipCity(int EndShipCity) {
                this.EndShipCity = EndShipCity;
            }

            public int getEndShipCity() {
                return EndShipCity;
            }

            public void setEndShipCityName(String EndShipCityName) {
                this.EndShipCityName = EndShipCityName;
            }

            public String getEndShipCityName() {
                return EndShipCityName;
            }

            public void setEndShipDate(String EndShipDate) {
                this.EndShipDate = EndShipDate;
            }

            public String getEndShipDate() {
                return EndShipDate;
            }

            public void setEndShipProvinceName(String EndShipProvinceName) {
                this.EndShipProvinceName = EndShipProvinceName;
            }

            public String getEndShipProvinceName() {
                return EndShipProvinceName;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getID() {
                return ID;
            }

            public void setLinkMobile(String LinkMobile) {
                this.LinkMobile = LinkMobile;
            }

            public String getLinkMobile() {
                return LinkMobile;
            }

            public void setShipArea(String ShipArea) {
                this.ShipArea = ShipArea;
            }

            public String getShipArea() {
                return ShipArea;
            }

            public void setShipCapacity(String ShipCapacity) {
                this.ShipCapacity = ShipCapacity;
            }

            public String getShipCapacity() {
                return ShipCapacity;
            }

            public void setShipCreateYear(int ShipCreateYear) {
                this.ShipCreateYear = ShipCreateYear;
            }

            public int getShipCreateYear() {
                return ShipCreateYear;
            }

            public void setShipLength(String ShipLength) {
                this.ShipLength = ShipLength;
            }

            public String getShipLength() {
                return ShipLength;
            }

            public void setShipName(String ShipName) {
                this.ShipName = ShipName;
            }

            public String getShipName() {
                return ShipName;
            }

            public void setShipType(String ShipType) {
                this.ShipType = ShipType;
            }

            public String getShipType() {
                return ShipType;
            }

            public void setShipWidth(String ShipWidth) {
                this.ShipWidth = ShipWidth;
            }

            public String getShipWidth() {
                return ShipWidth;
            }

            public void setStartShipCity(int StartShipCity) {
                this.StartShipCity = StartShipCity;
            }

            public int getStartShipCity() {
                return StartShipCity;
            }

            public void setStartShipCityName(String StartShipCityName) {
                this.StartShipCityName = StartShipCityName;
            }

            public String getStartShipCityName() {
                return StartShipCityName;
            }

            public void setStartShipDate(String StartShipDate) {
                this.StartShipDate = StartShipDate;
            }

            public String getStartShipDate() {
                return StartShipDate;
            }

            public void setStartShipProvinceName(String StartShipProvinceName) {
                this.StartShipProvinceName = StartShipProvinceName;
            }

            public String getStartShipProvinceName() {
                return StartShipProvinceName;
            }

            public void setUpdateDate(String UpdateDate) {
                this.UpdateDate = UpdateDate;
            }

            public String getUpdateDate() {
                return UpdateDate;
            }
        }
    }
}
