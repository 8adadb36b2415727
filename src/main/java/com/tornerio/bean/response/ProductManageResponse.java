/*
 * Carries a shop's product list through public fields: Types holds a list of ProductListEntity
 * rows, and every value in a row, including prices, counts and IsXiaJia, is a string. There are no
 * accessors or checks, so callers read the fields directly and must handle null.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the products of the user's shop.
 */
public class ProductManageResponse implements Serializable {

    public TypesEntity Types;

    public static class TypesEntity implements Serializable {

        public List<TypesEntity.ProductListEntity> ProductList;

        public static class ProductListEntity implements Serializable {

            public String CreateTime;
            public String IsXiaJia;
            public String ProductID;
            public String ProductImage;
            public String ProductName;
            public String ProductPrice;
            public String ShangQingID;
            public String StoreNum;
            public String YiShouShuLiang;
        }
    }
}
