/*
 * Payload holder in which every list field shares one row type T, fixed by whoever builds or
 * parses it, so all lists in one instance carry rows of the same class. DeliveryMethodDictionary
 * is the one exception: it is a String-to-String map and ignores T. Each setter stores the given
 * reference itself, so a caller that later changes its list also changes what this object returns.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Types payload of a CommonListBean; every list holds rows of the type T the caller asks for.
 */
public class CommonTypeBean<T> implements Serializable {

    /**
     * Any list that is never set stays null, so callers must check for null before iterating.
     */
    private List<T> AppCategoryData;
    private List<T> AreaData;
    private List<T> DataList;
    /**
     * Keys and values are both plain strings, so this map keeps the same shape whatever row type
     * the payload is built with.
     */
    private Map<String, String> DeliveryMethodDictionary;
    private List<T> ICNewsCategory;
    private List<T> MingQiData;
    private List<T> PayTypeDataList;
    private List<T> PlaceData;
    private List<T> PriceType;
    private List<T> ProductType;

    public void setAppCategoryData(List<T> AppCategoryData) {
        this.AppCategoryData = AppCategoryData;
    }

    public List<T> getAppCategoryData() {
        return AppCategoryData;
    }

    public void setAreaData(List<T> AreaData) {
        this.AreaData = AreaData;
    }

    public List<T> getAreaData() {
        return AreaData;
    }

    public void setDataList(List<T> DataList) {
        this.DataList = DataList;
    }

    public List<T> getDataList() {
        return DataList;
    }

    public void setDeliveryMethodDictionary(Map<String, String> DeliveryMethodDictionary) {
        this.DeliveryMethodDictionary = DeliveryMethodDictionary;
    }

    public Map<String, String> getDeliveryMethodDictionary() {
        return DeliveryMethodDictionary;
    }

    public void setICNewsCategory(List<T> ICNewsCategory) {
        this.ICNewsCategory = ICNewsCategory;
    }

    public List<T> getICNewsCategory() {
        return ICNewsCategory;
    }

    public void setMingQiData(List<T> MingQiData) {
        this.MingQiData = MingQiData;
    }

    public List<T> getMingQiData() {
        return MingQiData;
    }

    public void setPayTypeDataList(List<T> PayTypeDataList) {
        this.PayTypeDataList = PayTypeDataList;
    }

    public List<T> getPayTypeDataList() {
        return PayTypeDataList;
    }

    public void setPlaceData(List<T> PlaceData) {
        this.PlaceData = PlaceData;
    }

    public List<T> getPlaceData() {
        return PlaceData;
    }

    public void setPriceType(List<T> PriceType) {
        this.PriceType = PriceType;
    }

    public List<T> getPriceType() {
        return PriceType;
    }

    public void setProductType(List<T> ProductType) {
        this.ProductType = ProductType;
    }

    /**
     * Like every getter here, it returns the stored list itself rather than a copy, so edits made
     * through it reach this object.
     */
    public List<T> getProductType() {
        return ProductType;
    }
}
