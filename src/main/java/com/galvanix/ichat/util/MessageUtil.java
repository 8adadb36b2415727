/*
 * Copies every field of a pushed IM message one to one onto a new app chat message, and fills in
 * only the creation time and the read status itself.
 */
package com.galvanix.ichat.util;

import com.galvanix.ichat.bean.Message;

/**
 * Turns a message pushed over the IM connection into the app's chat message.
 */
public class MessageUtil {

    /** The pushed message as a chat message: its id as gid, its time in ms as createTime, unread. */
    public static Message transform(com.galvanix.cim.nio.mutual.Message data) {
        Message message = new Message();
        message.gid = data.getMid();
        message.type = data.getType();
        message.title = data.getTitle();
        message.content = data.getContent();
        message.sender = data.getSender();
        message.receiver = data.getReceiver();
        message.file = data.getFile();
        message.fileType = data.getFileType();
        message.format = data.getFormat();
        message.niname = data.getNiname();
        message.headimg = data.getHeadimg();
        message.usercustomerid = data.getUsercustomerid();
        message.receiver_niname = data.getReceiverNiname();
        message.receiver_headimg = data.getReceiverHeadimg();
        message.receivercustomerid = data.getReceivercustomerid();
        message.senderSecretAccount = data.getSenderSecretAccount();
        // A missing or non-positive timestamp falls back to the local clock, so a message pushed
        // with timestamp 0 is dated by when it was received.
        long time = data.getTimestamp() > 0 ? data.getTimestamp() : System.currentTimeMillis();
        // Kept as decimal text of epoch milliseconds, so 1500 becomes "1500".
        message.createTime = String.valueOf(time);
        message.status = "0";
        return message;
    }
}
