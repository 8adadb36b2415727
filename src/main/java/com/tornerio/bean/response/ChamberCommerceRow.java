/*
 * One row of three strings, an id, a logo value and a name, each set and read on its own with no
 * checks or defaults, so any of them may be null.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * One chamber of commerce.
 */
public class ChamberCommerceRow implements Serializable {

    private String GroupID;
    private String GroupLogo;
    private String GroupName;

    public void setGroupID(String GroupID) {
        this.GroupID = GroupID;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupLogo(String GroupLogo) {
        this.GroupLogo = GroupLogo;
    }

    public String getGroupLogo() {
        return GroupLogo;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public String getGroupName() {
        return GroupName;
    }
}
