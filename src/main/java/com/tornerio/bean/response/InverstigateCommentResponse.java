/*
 * Holds one comment record entirely as strings: ids, names, content, an image, a count and an
 * update time, each with a plain setter and getter. It is Serializable, and with no declared
 * serialVersionUID, adding or renaming a field changes the derived one and stops earlier
 * serialized copies from loading.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * One comment on a group post.
 */
public class InverstigateCommentResponse implements Serializable {

    /**
     * A second customer id kept apart from PingLunUserCustomerId; nothing here checks that the two
     * differ or are set together.
     */
    private String BeiHuiFuUserCustomerId;
    private String BeiPLName;
    /**
     * Text, not a number: "3" needs Integer.parseInt to become 3, and null throws
     * NumberFormatException there.
     */
    private String Cunt;
    private String PingLunAuthor;
    private String PingLunContent;
    private String PingLunId;
    /**
     * Spelled with a lower-case l, unlike the other PingLun fields, so its accessors are
     * getPinglunImg and setPinglunImg.
     */
    private String PinglunImg;
    private String PingLunName;
    private String PingLunUserCustomerId;
    private String UpdateTime;

    public void setBeiHuiFuUserCustomerId(String BeiHuiFuUserCustomerId) {
        this.BeiHuiFuUserCustomerId = BeiHuiFuUserCustomerId;
    }

    public String getBeiHuiFuUserCustomerId() {
        return BeiHuiFuUserCustomerId;
    }

    public void setBeiPLName(String BeiPLName) {
        this.BeiPLName = BeiPLName;
    }

    public String getBeiPLName() {
        return BeiPLName;
    }

    public void setCunt(String Cunt) {
        this.Cunt = Cunt;
    }

    public String getCunt() {
        return Cunt;
    }

    public void setPingLunAuthor(String PingLunAuthor) {
        this.PingLunAuthor = PingLunAuthor;
    }

    public String getPingLunAuthor() {
        return PingLunAuthor;
    }

    public void setPingLunContent(String PingLunContent) {
        this.PingLunContent = PingLunContent;
    }

    public String getPingLunContent() {
        return PingLunContent;
    }

    public void setPingLunId(String PingLunId) {
        this.PingLunId = PingLunId;
    }

    public String getPingLunId() {
        return PingLunId;
    }

    public void setPinglunImg(String PinglunImg) {
        this.PinglunImg = PinglunImg;
    }

    public String getPinglunImg() {
        return PinglunImg;
    }

    public void setPingLunName(String PingLunName) {
        this.PingLunName = PingLunName;
    }

    public String getPingLunName() {
        return PingLunName;
    }

    public void setPingLunUserCustomerId(String PingLunUserCustomerId) {
        this.PingLunUserCustomerId = PingLunUserCustomerId;
    }

    public String getPingLunUserCustomerId() {
        return PingLunUserCustomerId;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }
}
