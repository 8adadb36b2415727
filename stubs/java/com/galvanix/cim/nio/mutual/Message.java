package com.galvanix.cim.nio.mutual;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the IM client library's pushed message: what the stub server sends over the IM socket
 * (one JSON line with "kind":"message"). MessageUtil turns it into the app's own chat message bean.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /** id the server gave the message */
    private String mid;
    /** message type (0 text chat, 1 group, 100 friend request, 999 offline, ...) */
    private String type;
    private String title;
    private String content;
    /** sender account (UserCustomerName) */
    private String sender;
    /** receiver account, or the group id for a group message */
    private String receiver;
    private String file;
    private String fileType;
    private String format;
    /** sender nickname */
    private String niname;
    /** sender head image URL */
    private String headimg;
    /** sender UserCustomerId */
    private String usercustomerid;
    private String receiverNiname;
    private String receiverHeadimg;
    private String receivercustomerid;
    private String senderSecretAccount;
    /** creation time in milliseconds */
    private long timestamp;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getNiname() {
        return niname;
    }

    public void setNiname(String niname) {
        this.niname = niname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getUsercustomerid() {
        return usercustomerid;
    }

    public void setUsercustomerid(String usercustomerid) {
        this.usercustomerid = usercustomerid;
    }

    public String getReceiverNiname() {
        return receiverNiname;
    }

    public void setReceiverNiname(String receiverNiname) {
        this.receiverNiname = receiverNiname;
    }

    public String getReceiverHeadimg() {
        return receiverHeadimg;
    }

    public void setReceiverHeadimg(String receiverHeadimg) {
        this.receiverHeadimg = receiverHeadimg;
    }

    public String getReceivercustomerid() {
        return receivercustomerid;
    }

    public void setReceivercustomerid(String receivercustomerid) {
        this.receivercustomerid = receivercustomerid;
    }

    public String getSenderSecretAccount() {
        return senderSecretAccount;
    }

    public void setSenderSecretAccount(String senderSecretAccount) {
        this.senderSecretAccount = senderSecretAccount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Parses one line of the wire protocol whose "kind" is "message". */
    public static Message parse(String line) {
        return JSONObject.parseObject(line, Message.class);
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
