/*
 * Four text fields describing one chosen product, each stored and returned through plain accessors
 * with no validation.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * An electronic product chosen for an inquiry or a purchase.
 */
public class DianZiProductBean implements Serializable {

    /**
     * All four fields start null until set.
     */
    private String CategoryName;
    private String ChangShangName;
    /**
     * An identifier held as a String, so compare it with equals. A null or empty id is accepted as
     * is.
     */
    private String ProductCategoryID;
    /**
     * Free text with no length or format rule.
     */
    private String ProductModel;

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setChangShangName(String ChangShangName) {
        this.ChangShangName = ChangShangName;
    }

    public String getChangShangName() {
        return ChangShangName;
    }

    public void setProductCategoryID(String ProductCategoryID) {
        this.ProductCategoryID = ProductCategoryID;
    }

    public String getProductCategoryID() {
        return ProductCategoryID;
    }

    public void setProductModel(String ProductModel) {
        this.ProductModel = ProductModel;
    }

    public String getProductModel() {
        return ProductModel;
    }
}
