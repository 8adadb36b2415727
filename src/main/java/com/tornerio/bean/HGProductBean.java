/*
 * Keeps one chemical-dictionary brand as two strings, BrandName and Id, both null until their
 * setters store an argument unchecked.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One product brand of the chemical dictionary.
 */
public class HGProductBean implements Serializable {

    private String BrandName;
    private String Id;

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }
}
