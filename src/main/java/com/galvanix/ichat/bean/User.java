package com.galvanix.ichat.bean;

import java.io.Serializable;

public class User implements Serializable {

    public String account;
    public String currentLogin;
    public String headImg;
    public String icon;
    public String latitude;
    public String location;
    public String longitude;
    public String motto;
    public String name;
    public String password;
    public String UserCustomId;
    public String UserCustomName;
}
