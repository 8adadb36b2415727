/*
 * Holds one field, member, as a string, and no other member details.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * One member of a chat group, as the local member table keeps it.
 */
public class GroupMember implements Serializable {

    public String member;
}
