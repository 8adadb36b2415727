package com.galvanix.ichat.bean;

import java.io.Serializable;

public class Article implements Serializable {

    public String account;
    public String content;
    public String gid;
    public String image;
    public String thumbnail;
    public String timestamp;
    public String type;
}
