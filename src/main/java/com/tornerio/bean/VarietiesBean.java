/*
 * Holds one variety as three Strings. VerietiesItemBean.TypesBean.DataListBean subclasses it
 * without adding members, so the reply rows and this type share one shape.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One variety of the varieties dictionary, as the local varieties table keeps it.
 */
public class VarietiesBean implements Serializable {

    /**
     * Cid and ParentId are Strings, so matching a child to its parent, or testing ParentId for the
     * top-level value, must use equals rather than ==.
     */
    private String Cid;
    private String MaterialName;
    /**
     * Id of the parent variety; "0" for a top-level variety.
     */
    private String ParentId;

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public String getCid() {
        return Cid;
    }

    public void setMaterialName(String MaterialName) {
        this.MaterialName = MaterialName;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public String getParentId() {
        return ParentId;
    }
}
