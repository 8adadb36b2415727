/*
 * A plain data holder for a manufacturer: each field has a getter and a setter, nothing is
 * computed or checked, and every setter stores its argument as given, null included. All fields
 * except ChangShangID are strings and start as null. ChangShangID is an int and starts at 0 until
 * it is set. The class implements Serializable without a serialVersionUID, so the runtime derives
 * one from the class shape. Adding or removing a field changes that value and makes older
 * serialized copies fail to load.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One electronics manufacturer of the brand dictionary.
 */
public class ElectronicsBrandBean implements Serializable {

    private String ChangShangDesc;
    /**
     * The only numeric field: an unset record reads 0 rather than null, so 0 cannot tell a missing
     * ID from a real ID of 0.
     */
    private int ChangShangID;
    private String ChangShangLogoUrl;
    private String ChangShangName;
    private String CID;
    private String CNChangShangName;
    private String Letter;
    private String Location;
    private String ZongBuSuoZaiDi;

    public void setChangShangDesc(String ChangShangDesc) {
        this.ChangShangDesc = ChangShangDesc;
    }

    public String getChangShangDesc() {
        return ChangShangDesc;
    }

    public void setChangShangID(int ChangShangID) {
        this.ChangShangID = ChangShangID;
    }

    public int getChangShangID() {
        return ChangShangID;
    }

    public void setChangShangLogoUrl(String ChangShangLogoUrl) {
        this.ChangShangLogoUrl = ChangShangLogoUrl;
    }

    public String getChangShangLogoUrl() {
        return ChangShangLogoUrl;
    }

    public void setChangShangName(String ChangShangName) {
        this.ChangShangName = ChangShangName;
    }

    public String getChangShangName() {
        return ChangShangName;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getCID() {
        return CID;
    }

    public void setCNChangShangName(String CNChangShangName) {
        this.CNChangShangName = CNChangShangName;
    }

    public String getCNChangShangName() {
        return CNChangShangName;
    }

    public void setLetter(String Letter) {
        this.Letter = Letter;
    }

    public String getLetter() {
        return Letter;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    public String getLocation() {
        return Location;
    }

    public void setZongBuSuoZaiDi(String ZongBuSuoZaiDi) {
        this.ZongBuSuoZaiDi = ZongBuSuoZaiDi;
    }

    public String getZongBuSuoZaiDi() {
        return ZongBuSuoZaiDi;
    }
}
