/*
 * A flat record of nine strings with no logic beyond storing and returning them; dates, the
 * selection marker and the file value all arrive and leave as raw text.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * One certificate of a company.
 */
public class CompanyCertificateResponse implements Serializable {

    private String ID;
    private String Img;
    /**
     * Selected is a String rather than a boolean, so a caller testing it must compare text and
     * decide how to treat null.
     */
    private String Selected;
    private String UploadFile;
    private String Certname;
    /**
     * Enddate and Startdate are unparsed text; comparing them needs a parse, and a null or
     * malformed value has to be handled by the caller.
     */
    private String Enddate;
    private String Organ;
    private String Startdate;
    private String Sysdate;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public String getImg() {
        return Img;
    }

    public void setSelected(String Selected) {
        this.Selected = Selected;
    }

    public String getSelected() {
        return Selected;
    }

    public void setUploadFile(String UploadFile) {
        this.UploadFile = UploadFile;
    }

    public String getUploadFile() {
        return UploadFile;
    }

    public void setCertname(String Certname) {
        this.Certname = Certname;
    }

    public String getCertname() {
        return Certname;
    }

    public void setEnddate(String Enddate) {
        this.Enddate = Enddate;
    }

    public String getEnddate() {
        return Enddate;
    }

    public void setOrgan(String Organ) {
        this.Organ = Organ;
    }

    public String getOrgan() {
        return Organ;
    }

    public void setStartdate(String Startdate) {
        this.Startdate = Startdate;
    }

    public String getStartdate() {
        return Startdate;
    }

    public void setSysdate(String Sysdate) {
        this.Sysdate = Sysdate;
    }

    public String getSysdate() {
        return Sysdate;
    }
}
