/*
 * Holds one area of the area dictionary as three plain strings with no logic. AreaSLItemBean's
 * DataListBean extends it, so reply rows can be used wherever this type is expected.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One area (province, city, district) of the area dictionary.
 */
public class AreaSLBean implements Serializable {

    private String AreaName;
    private String AreaParentID;
    private String Id;

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaParentID(String AreaParentID) {
        this.AreaParentID = AreaParentID;
    }

    public String getAreaParentID() {
        return AreaParentID;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }
}
