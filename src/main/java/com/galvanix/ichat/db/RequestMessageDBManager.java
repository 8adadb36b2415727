/*
 * Stores friend requests in DBHelper.REQUEST and serves them in pages for the request list, each
 * wrapped in a map under "message" like the chat conversation rows. Status changes are written per
 * sender or for all new requests, and MessageDBManager.deleteBySender also calls deleteBySender
 * here when a conversation is removed.
 */
package com.galvanix.ichat.db;

import com.galvanix.ichat.bean.RequestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Friend requests received, one row per sender and receiver (a newer request from the same sender
 * replaces the older one). Status "0" is a new request, "1" a seen one, "3" an agreed one and "4"
 * a refused one.
 */
public class RequestMessageDBManager {

    /** Requests per page. */
    private static final int PAGE_SIZE = 20;

    private static final RequestMessageDBManager manager = new RequestMessageDBManager();

    private RequestMessageDBManager() {
    }

    public static RequestMessageDBManager getManager() {
        return manager;
    }

    public void saveMessage(RequestMessage request) {
        DBHelper.REQUEST.insert(DBHelper.db(), DBHelper.REQUEST.values(request));
    }

    /** One page (1 = newest) of the requests the account received, under "message". */
    public List<HashMap<String, Object>> getRecentMessage(String account, int page) {
        // Pages below 1 count as page 1; page 2 gives offset 20 and the limit "20,20", and
        // ordering by _id DESC puts the row inserted last first.
        int offset = Math.max(page - 1, 0) * PAGE_SIZE;
        List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (RequestMessage request : DBHelper.REQUEST.query(DBHelper.db(), "receiver = ?", new String[]{account},
                "_id DESC", offset + "," + PAGE_SIZE)) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("message", request);
            rows.add(row);
        }
        return rows;
    }

    /** Sets the state of the requests from this sender ("3" agreed, "4" refused). */
    public void readByAgree(String sender, String status) {
        // Applies to every stored request from that sender, whatever its receiver.
        DBHelper.db().execSQL("UPDATE " + DBHelper.REQUEST.name + " SET status = ? WHERE sender = ?",
                new Object[]{status, sender});
    }

    /** Marks every new request as seen. */
    public void readBySendAll() {
        // Agreed and refused requests ("3", "4") keep their state.
        DBHelper.db().execSQL("UPDATE " + DBHelper.REQUEST.name + " SET status = '1' WHERE status = '0'");
    }

    public void deleteBySender(String sender) {
        DBHelper.db().delete(DBHelper.REQUEST.name, "sender = ?", new String[]{sender});
    }
}
