/*
 * Maps a system message type code to a fixed Chinese label and keeps no state.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * System messages: the label shown above a system message for its type.
 */
public class SystemMsg implements Serializable {

    /**
     * Label for a message type: friend requests, service-account messages, shop authorisation,
     * chamber notices and offline notices; any other type is a plain system message.
     */
    public static String getTypeText(String type) {
        // A null type gets the generic label here, because switching on a null String would throw
        // NullPointerException.
        if (type == null) {
            return "系统消息";
        }
        // Trimming lets " 100" match "100"; codes 16 and 17 share the chamber label, and any
        // unlisted code falls to the generic label.
        switch (type.trim()) {
            case "100":
                return "好友请求";
            case "200":
                return "服务号消息";
            case "500":
                return "店铺授权";
            case "16":
            case "17":
                return "商会通知";
            case "999":
                return "下线通知";
            default:
                return "系统消息";
        }
    }
}
