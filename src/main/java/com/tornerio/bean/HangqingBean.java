/*
 * Four string fields with pass-through getters and setters, all null until set and never
 * validated. AddDatetime is kept as text, not as a date type, so ordering or formatting items by
 * time requires parsing it first.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One market-news item.
 */
public class HangqingBean implements Serializable {

    private String AddDatetime;
    private String Id;
    private String ImgUrl;
    private String Title;

    public void setAddDatetime(String AddDatetime) {
        this.AddDatetime = AddDatetime;
    }

    public String getAddDatetime() {
        return AddDatetime;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle() {
        return Title;
    }
}
