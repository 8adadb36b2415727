/*
 * Holds one industry category as six strings: two CaiGouUrl links, the IndustryId, its
 * IndustryLevel and IndustryName, and the ParentId. A plain Serializable holder with no logic.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One category of the industry dictionary, as the local category table keeps it.
 */
public class CategoryBean implements Serializable {

    private String CaiGouUrl;
    /**
     * A second, separate link field; setting one CaiGouUrl leaves the other null.
     */
    private String CaiGouUrl1;
    private String IndustryId;
    /**
     * Level and ParentId are strings too, so any numeric comparison or tree walk must parse them
     * first.
     */
    private String IndustryLevel;
    private String IndustryName;
    private String ParentId;

    public void setCaiGouUrl(String CaiGouUrl) {
        this.CaiGouUrl = CaiGouUrl;
    }

    public String getCaiGouUrl() {
        return CaiGouUrl;
    }

    public void setCaiGouUrl1(String CaiGouUrl1) {
        this.CaiGouUrl1 = CaiGouUrl1;
    }

    public String getCaiGouUrl1() {
        return CaiGouUrl1;
    }

    public void setIndustryId(String IndustryId) {
        this.IndustryId = IndustryId;
    }

    public String getIndustryId() {
        return IndustryId;
    }

    public void setIndustryLevel(String IndustryLevel) {
        this.IndustryLevel = IndustryLevel;
    }

    public String getIndustryLevel() {
        return IndustryLevel;
    }

    public void setIndustryName(String IndustryName) {
        this.IndustryName = IndustryName;
    }

    public String getIndustryName() {
        return IndustryName;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public String getParentId() {
        return ParentId;
    }
}
