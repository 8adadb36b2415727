/*
 * Keeps one news category as two strings, CategoryName and Id, which stay null until their setters
 * run.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One category of the electronics news.
 */
public class ICNewsCategoryBean implements Serializable {

    private String CategoryName;
    private String Id;

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }
}
