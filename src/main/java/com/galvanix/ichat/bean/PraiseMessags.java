/*
 * Public String fields with no logic; status and firstNumber are text, so any test on them
 * compares strings and must allow null.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * A like on a moments entry, kept locally until it is sent to the server.
 */
public class PraiseMessags implements Serializable {

    public String dianzanUrl;
    public String eventID;
    public String eventType;
    public String firstNumber;
    public String status;
    public String XiangPianQiangDianZanID;
}
