/*
 * Plain data holder with no behaviour: every field is a public String, even the like and comment
 * counts and the picture sizes, so readers must parse numbers themselves and allow for null.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * One moments entry of a person as kept in the local cache (author, text, up to six pictures,
 * likes and comments).
 */
public class DynamicCircleEventEntityUtil implements Serializable {

    public String companyAddress;
    public String companyName;
    public String dianZanCount;
    public String headImg;
    public String imageHeight;
    public String imageWidth;
    /**
     * The six picture slots are separate fields rather than a list, and a slot that is never set
     * stays null.
     */
    public String imgUrl;
    public String imgUrl2;
    public String imgUrl3;
    public String imgUrl4;
    public String imgUrl5;
    public String imgUrl6;
    public String niName;
    public String pingLunCount;
    public String rn;
    public String txtContent;
    public String updateTime;
    public String usercustomerid;
    public String userCustomerName;
    public String xiangPianQiangID;
    public String zhiWei;
}
