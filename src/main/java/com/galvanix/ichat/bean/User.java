/*
 * Public String fields with no logic; even latitude, longitude and currentLogin are text, so
 * callers parse and compare strings themselves.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * An account that has logged in on this device, as the local account table keeps it.
 */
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
