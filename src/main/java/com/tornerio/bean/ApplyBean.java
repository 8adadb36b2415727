/*
 * Describes one application category as a three-level tree: the category with its name,
 * description, logo and image; a list of ProductDataBean groups; and in each group a list of
 * ProductItemDataBean products with an id and a name. All levels are Serializable holders with no
 * logic, and lists are stored and returned as given, so callers share and may change them.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An application category of electronic products with its product groups.
 */
public class ApplyBean implements Serializable {

    private String AppLogo;
    private String CategoryDesc;
    /**
     * An int, unlike the string ids further down the tree, so it reads 0 when never set.
     */
    private int CategoryID;
    private String CategoryImage;
    private String CategoryName;
    /**
     * Null when absent; each entry is one named group of products.
     */
    private List<ProductDataBean> ProductData;

    public void setAppLogo(String AppLogo) {
        this.AppLogo = AppLogo;
    }

    public String getAppLogo() {
        return AppLogo;
    }

    public void setCategoryDesc(String CategoryDesc) {
        this.CategoryDesc = CategoryDesc;
    }

    public String getCategoryDesc() {
        return CategoryDesc;
    }

    public void setCategoryID(int CategoryID) {
        this.CategoryID = CategoryID;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryImage(String CategoryImage) {
        this.CategoryImage = CategoryImage;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setProductData(List<ProductDataBean> ProductData) {
        this.ProductData = ProductData;
    }

    public List<ProductDataBean> getProductData() {
        return ProductData;
    }

    public static class ProductDataBean implements Serializable {

        /**
         * Name of the group as a whole; the products beneath it carry their own names.
         */
        private String CategoryItemName;
        private List<ProductDataBean.ProductItemDataBean> ProductItemData;

        public void setCategoryItemName(String CategoryItemName) {
            this.CategoryItemName = CategoryItemName;
        }

        public String getCategoryItemName() {
            return CategoryItemName;
        }

        public void setProductItemData(List<ProductDataBean.ProductItemDataBean> ProductItemData) {
            this.ProductItemData = ProductItemData;
        }

        public List<ProductDataBean.ProductItemDataBean> getProductItemData() {
            return ProductItemData;
        }

        public static class ProductItemDataBean implements Serializable {

            /**
             * A string id, kept as text and never parsed here.
             */
            private String AppProductId;
            private String ProductName;

            public void setAppProductId(String AppProductId) {
                this.AppProductId = AppProductId;
            }

            public String getAppProductId() {
                return AppProductId;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public String getProductName() {
                return ProductName;
            }
        }
    }
}
