/*
 * compare parses each createTime as a long on every call. Null messages and unparsable times count
 * as 0, so they sort ahead of every real time. Equal times compare as 0, so a stable sort keeps
 * them in their input order.
 */
package com.galvanix.ichat.util;

import com.galvanix.ichat.bean.Message;

import java.util.Comparator;

/**
 * Orders chat messages oldest first by createTime (milliseconds); a missing or bad time counts
 * as 0.
 */
public class ChatRecordTimeAscComparator implements Comparator<Message> {

    @Override
    public int compare(Message m1, Message m2) {
        return Long.compare(time(m1), time(m2));
    }

    private static long time(Message message) {
        if (message == null || message.createTime == null) {
            return 0;
        }
        try {
            return Long.parseLong(message.createTime.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
