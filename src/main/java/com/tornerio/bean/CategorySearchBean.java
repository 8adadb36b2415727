/*
 * Holds one category search result as two strings, the id collection and the name collection; each
 * is a single string, so any split into parts is left to callers.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * A category search result: the ids and names of the matching categories path.
 */
public class CategorySearchBean implements Serializable {

    private String IndustryIdCollection;
    private String IndustryNameCollection;

    public void setIndustryIdCollection(String IndustryIdCollection) {
        this.IndustryIdCollection = IndustryIdCollection;
    }

    public String getIndustryIdCollection() {
        return IndustryIdCollection;
    }

    public void setIndustryNameCollection(String IndustryNameCollection) {
        this.IndustryNameCollection = IndustryNameCollection;
    }

    public String getIndustryNameCollection() {
        return IndustryNameCollection;
    }
}
