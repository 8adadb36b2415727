package com.galvanix.ichat.bean;

import java.io.Serializable;

public class GroupMember implements Serializable {

    public String member;
}
