/*
 * Three text fields, Content, Userid and Type, stored and returned as given with no checks.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * An unsent chat draft, kept per conversation.
 */
public class DraftMessageBean implements Serializable {

    private String Content;
    private String Userid;
    private String Type;

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }

    public void setUserid(String Userid) {
        this.Userid = Userid;
    }

    public String getUserid() {
        return Userid;
    }

    /**
     * Type is free text rather than an enum, so any string, including empty or null, is accepted.
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    public String getType() {
        return Type;
    }
}
