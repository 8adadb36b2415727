/*
 * Public String fields only; mygroup and usertype are text, so any membership or role check
 * compares strings and must allow null.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * A chat group or chamber the user belongs to or may join.
 */
public class Group implements Serializable {

    public String gid;
    public String groupcontent;
    public String groupid;
    public String grouplogo;
    public String groupname;
    public String mygroup;
    public String nickname;
    public String usercustomerid;
    public String usertype;
}
