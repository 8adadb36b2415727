/*
 * Public String fields with no logic; even online and latitude are text, so callers must parse,
 * compare and null-check them themselves.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * A contact of the user, as the friend list reply sends it and as the local friend table keeps it.
 */
public class Friend implements Serializable {

    public String account;
    public String BackName;
    public String CompanyName;
    public String DeptName;
    public String HeadImg;
    public String icon;
    public String latitude;
    public String location;
    public String motto;
    public String name;
    public String niName;
    public String online;
    public String Profession;
    public String UsercustomerId;
    public String UserCustomerName;
}
