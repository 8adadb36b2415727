/*
 * Serializable and Cloneable data holder for a chat message; apart from the int voiceStatus and
 * the private showTime display flag, every field is a public String.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * One chat message, as the IM server sends it and as it is kept in the local message table.
 */
public class Message implements Serializable, Cloneable {

    public String content;
    public String count;
    public String createTime;
    public String endTime;
    public String file;
    public String fileType;
    public String format;
    public String gid;
    public String headimg;
    public String newList;
    public String niname;
    public String receiver;
    public String receiver_headimg;
    public String receiver_niname;
    public String receivercustomerid;
    public String sender;
    public String senderSecretAccount;
    public String status;
    public String title;
    public String type;
    public String usercustomerid;
    /**
     * ChatVoiceView starts playback when this is 1 and sets it back to 0 first, so binding the
     * same row again does not replay it.
     */
    public int voiceStatus;
    /**
     * Set by the chat screen on messages that get a time line above them; not part of the JSON.
     */
    private boolean showTime;

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isShowTime() {
        return showTime;
    }

    /**
     * Shallow copy through Object.clone: both copies share the same String references, while
     * showTime and voiceStatus are copied by value.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
