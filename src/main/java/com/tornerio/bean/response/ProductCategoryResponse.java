/*
 * Holds a series selection at two levels: the outer object has its own ProductSeriesID and
 * ProductSeriesName behind setters and getters, while Types is a public field that leads to a
 * public list of SeriesListEntity rows. The nested types expose plain public fields with no
 * accessors, so callers read and write them directly.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the product series of a shop.
 */
public class ProductCategoryResponse implements Serializable {

    public TypesEntity Types;
    private String ProductSeriesID;
    private String ProductSeriesName;

    public void setProductSeriesID(String ProductSeriesID) {
        this.ProductSeriesID = ProductSeriesID;
    }

    public String getProductSeriesID() {
        return ProductSeriesID;
    }

    public void setProductSeriesName(String ProductSeriesName) {
        this.ProductSeriesName = ProductSeriesName;
    }

    public String getProductSeriesName() {
        return ProductSeriesName;
    }

    public static class TypesEntity implements Serializable {

        public List<TypesEntity.SeriesListEntity> SeriesList;

        public static class SeriesListEntity implements Serializable {

            public boolean isChoose;
            public String ProductSeriesID;
            public String ProductSeriesLogo;
            public String ProductSeriesName;
            public String SeriesProductNum;
        }
    }
}
