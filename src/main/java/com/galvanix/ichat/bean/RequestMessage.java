package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * A friend request or other request message exchanged over the IM connection.
 */
public class RequestMessage implements Serializable {

    public String content;
    public String receiver;
    public String receiverUserCustomId;
    public String sender;
    public String sendheadimg;
    public String sendname;
    public String sendUserCustomId;
    public String status;
    public String title;
    public String type;
}
