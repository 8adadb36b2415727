/*
 * Stores one industry entry as flat strings for three levels, Big, Mid and Small, each with an id
 * and a name, plus two IsHave flags; the class only stores and returns these, with no link checked
 * between the levels.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One industry of the product search filters.
 */
public class ProductIndustry implements Serializable {

    /**
     * Ids are kept as Strings, so comparing two entries means equals on the text, not numeric
     * comparison.
     */
    private String BigIndustryId;
    private String BigIndustryName;
    /**
     * The IsHave flags are Strings, not booleans, so callers must compare their text, and the
     * class never clears the Mid or Small fields to match them.
     */
    private String IsHaveMidIndustry;
    private String IsHaveSmallIndustry;
    private String MidIndustryId;
    private String MidIndustryName;
    private String SmallIndustryId;
    private String SmallIndustryName;

    public void setBigIndustryId(String BigIndustryId) {
        this.BigIndustryId = BigIndustryId;
    }

    public String getBigIndustryId() {
        return BigIndustryId;
    }

    public void setBigIndustryName(String BigIndustryName) {
        this.BigIndustryName = BigIndustryName;
    }

    public String getBigIndustryName() {
        return BigIndustryName;
    }

    public void setIsHaveMidIndustry(String IsHaveMidIndustry) {
        this.IsHaveMidIndustry = IsHaveMidIndustry;
    }

    public String getIsHaveMidIndustry() {
        return IsHaveMidIndustry;
    }

    public void setIsHaveSmallIndustry(String IsHaveSmallIndustry) {
        this.IsHaveSmallIndustry = IsHaveSmallIndustry;
    }

    public String getIsHaveSmallIndustry() {
        return IsHaveSmallIndustry;
    }

    public void setMidIndustryId(String MidIndustryId) {
        this.MidIndustryId = MidIndustryId;
    }

    public String getMidIndustryId() {
        return MidIndustryId;
    }

    public void setMidIndustryName(String MidIndustryName) {
        this.MidIndustryName = MidIndustryName;
    }

    public String getMidIndustryName() {
        return MidIndustryName;
    }

    public void setSmallIndustryId(String SmallIndustryId) {
        this.SmallIndustryId = SmallIndustryId;
    }

    public String getSmallIndustryId() {
        return SmallIndustryId;
    }

    public void setSmallIndustryName(String SmallIndustryName) {
        this.SmallIndustryName = SmallIndustryName;
    }

    public String getSmallIndustryName() {
        return SmallIndustryName;
    }
}
