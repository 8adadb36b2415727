/*
 * Adds four public String fields to Message and no behaviour; it inherits Message's Serializable
 * and Cloneable support and its showTime flag.
 */
package com.galvanix.ichat.bean;

/**
 * A friend request or other request message exchanged over the IM connection: a Message with the
 * ids, name and head image of both sides, so the screens that list it with chat messages can read
 * it as one.
 */
public class RequestMessage extends Message {

    public String receiverUserCustomId;
    public String sendheadimg;
    public String sendname;
    public String sendUserCustomId;
}
