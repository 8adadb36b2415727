/*
 * Holds one contact entry as nine String fields with plain setters and getters and no logic. The
 * class does not implement Comparable and derives nothing, so any ordering of a list of these must
 * be supplied by the caller's own comparison. Fields that are never set stay null.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * A contact of a list sorted by the first letter of the name.
 */
public class SortModel implements Serializable {

    /**
     * With no serialVersionUID declared, Java derives one from the class shape, so adding or
     * renaming a field makes copies serialized before the change fail to read.
     */
    private String BackName;
    private String CompanyName;
    private String DeptName;
    private String HeadImg;
    private String NiName;
    private String Profession;
    /**
     * Stored exactly as set; nothing here computes it from a name or changes its case. Whoever
     * fills it decides the grouping key and must keep it consistent across entries.
     */
    private String SortLetters;
    /**
     * The id is a String, so identity checks need equals. Two entries with the same id are not
     * merged here.
     */
    private String UserCustomerId;
    private String UserCustomerName;

    public void setBackName(String BackName) {
        this.BackName = BackName;
    }

    public String getBackName() {
        return BackName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setNiName(String NiName) {
        this.NiName = NiName;
    }

    public String getNiName() {
        return NiName;
    }

    public void setProfession(String Profession) {
        this.Profession = Profession;
    }

    public String getProfession() {
        return Profession;
    }

    public void setSortLetters(String SortLetters) {
        this.SortLetters = SortLetters;
    }

    public String getSortLetters() {
        return SortLetters;
    }

    public void setUserCustomerId(String UserCustomerId) {
        this.UserCustomerId = UserCustomerId;
    }

    public String getUserCustomerId() {
        return UserCustomerId;
    }

    public void setUserCustomerName(String UserCustomerName) {
        this.UserCustomerName = UserCustomerName;
    }

    public String getUserCustomerName() {
        return UserCustomerName;
    }
}
