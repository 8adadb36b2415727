/*
 * Holds an article's fields as public strings with no logic: account, group id, content, image and
 * thumbnail references, timestamp and type.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * A group-space article the user publishes: text or pictures, kept in the local article table
 * until sent.
 */
public class Article implements Serializable {

    public String account;
    public String content;
    public String gid;
    public String image;
    public String thumbnail;
    public String timestamp;
    public String type;
}
