/*
 * Stores one product-form attribute as five public fields with no accessors, read and assigned
 * directly.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One attribute field of a product form.
 */
public class ProductPropertyModel implements Serializable {

    public String IndustryColumnID;
    public String IndustryColumnName;
    public int InputType;
    public int IsMustInput;
    public String ProductIndustryDataId;
}
