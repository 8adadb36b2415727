/*
 * Nests FavoriteListEntity inside TypesEntity inside the outer class, but neither outer level
 * declares a field, so only FavoriteListEntity instances carry data. Being static nested,
 * FavoriteListEntity is built as new PublicColectionItem.TypesEntity.FavoriteListEntity() without
 * any outer instance.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Reply with the products the user has collected.
 */
public class PublicColectionItem implements Serializable {

    public static class TypesEntity implements Serializable {

        public static class FavoriteListEntity implements Serializable {

            /**
             * All three strings stay null until their setters run; nothing checks or trims them.
             */
            private String ProductImage;
            private String ProductName;
            private String ShangQingID;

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

            public void setShangQingID(String ShangQingID) {
                this.ShangQingID = ShangQingID;
            }

            public String getShangQingID() {
                return ShangQingID;
            }
        }
    }
}
