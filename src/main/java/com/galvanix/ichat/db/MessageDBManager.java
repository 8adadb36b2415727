/*
 * Stores chat messages in DBHelper.MESSAGE and derives chat pages, the conversation list, read
 * marking and deletes from it. No conversation table exists: a chat is found by matching a peer or
 * group id against sender (for non-group rows) or receiver, and queryMessage, readBySender and
 * deleteConversation share that rule. Ordering uses createTime cast to an integer with _id
 * breaking ties, and unread counts rely on status staying "0" until readBySender or updateStatus
 * changes it.
 */
package com.galvanix.ichat.db;

import com.galvanix.ichat.bean.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every chat message sent or received on this device, one row per gid. Status "0" marks a
 * received message not read yet, "1" a read or sent one; "-1"/"-2" are the sending states the chat
 * views set. Type "1" is a group message (receiver is the group), "17" a group-chamber message
 * (senderSecretAccount is the peer), "100" a friend request (see RequestMessageDBManager), and
 * types ending in "8" are circle verification notices.
 */
public class MessageDBManager {

    /** Messages per page of a chat history. */
    private static final int PAGE_SIZE = 10;
    /**
     * The cast makes timestamps compare as numbers: compared as text, "9" would sort above "10" in
     * descending order.
     */
    private static final String NEWEST_FIRST = "CAST(createTime AS INTEGER) DESC, _id DESC";

    private static final MessageDBManager manager = new MessageDBManager();

    private MessageDBManager() {
    }

    public static MessageDBManager getManager() {
        return manager;
    }

    /** Stores the message, replacing a stored one with the same gid. */
    public void saveMessage(Message message) {
        DBHelper.MESSAGE.insert(DBHelper.db(), DBHelper.MESSAGE.values(message));
    }

    public Message queryMessageById(String gid) {
        return DBHelper.MESSAGE.first(DBHelper.db(), "gid = ?", new String[]{gid}, null);
    }

    /**
     * One page (1 = newest) of the one-to-one or group chat with othersId, newest first; chamber
     * messages and friend requests are not part of it.
     */
    public List<Message> queryMessage(String othersId, int page) {
        // Excluding type "1" from the sender branch keeps a peer's posts in groups out of the
        // one-to-one chat, since group messages name the group as receiver; the receiver branch
        // takes both messages sent to the peer and every message of a group whose id is othersId.
        return DBHelper.MESSAGE.query(DBHelper.db(),
                "((sender = ? AND IFNULL(type, '') <> '1') OR receiver = ?) AND IFNULL(type, '') NOT IN ('17', '100')",
                new String[]{othersId, othersId}, NEWEST_FIRST, limit(page));
    }

    /**
     * One page (1 = newest) of the group-chamber chat with the peer othersId, newest first. The
     * account id the chat was opened with does not narrow it further: chamber messages keep no
     * account id.
     */
    public List<Message> queryChamberMessage(String othersId, String accountId, int page) {
        // Either column may hold the peer, so both are compared with othersId.
        return DBHelper.MESSAGE.query(DBHelper.db(),
                "type = '17' AND (senderSecretAccount = ? OR sender = ?)",
                new String[]{othersId, othersId}, NEWEST_FIRST, limit(page));
    }

    /** Every message of the chat with othersId that carries a file of this type, oldest first. */
    public List<Message> queryMessage_yyc2(String othersId, int fileType) {
        return DBHelper.MESSAGE.query(DBHelper.db(), "(sender = ? OR receiver = ?) AND TRIM(fileType) = ?",
                new String[]{othersId, othersId, String.valueOf(fileType)}, "CAST(createTime AS INTEGER), _id", null);
    }

    private static String limit(int page) {
        // Pages below 1 count as page 1; page 3 gives offset 20 and the limit "20,10", the 21st to
        // 30th newest rows.
        int offset = Math.max(page - 1, 0) * PAGE_SIZE;
        return offset + "," + PAGE_SIZE;
    }

    /**
     * The conversation list of the account: for each conversation its newest message under
     * "message" and the number of received messages not read yet under "count", newest first.
     * A conversation is a group (type "1", keyed by the group), a circle notice type (types ending
     * in "8") or the peer of a one-to-one chat of the account. Friend requests and offline notices
     * are left out.
     */
    public List<HashMap<String, Object>> getRecentMessage(String account) {
        List<Message> all = DBHelper.MESSAGE.query(DBHelper.db(),
                "IFNULL(type, '') NOT IN ('100', '999')", null, NEWEST_FIRST, null);
        // Rows arrive newest first, so the first message seen for a key is its newest, and the
        // LinkedHashMap's insertion order is already the newest-first conversation order.
        Map<String, HashMap<String, Object>> conversations = new LinkedHashMap<String, HashMap<String, Object>>();
        for (Message message : all) {
            boolean fromSelf = message.sender != null && message.sender.equals(account);
            String key;
            // All notices of one type form one conversation, whoever sent them.
            if (message.type != null && message.type.endsWith("8")) {
                key = "type:" + message.type;
            } else if ("1".equals(message.type) || fromSelf) {
                // Group messages and own messages are keyed by receiver, which is the group or the
                // peer.
                key = message.receiver;
            } else if (account == null || account.equals(message.receiver) || "17".equals(message.type)) {
                // Received and chamber messages are keyed by sender; with a null account every
                // message lands here, because none counts as sent by it.
                key = message.sender;
            } else {
                // a one-to-one chat of another account that logged in on this device
                continue;
            }
            if (key == null) {
                continue;
            }
            HashMap<String, Object> row = conversations.get(key);
            if (row == null) {
                row = new HashMap<String, Object>();
                row.put("message", message);
                row.put("count", 0);
                conversations.put(key, row);
            }
            // Only unread messages from others count, so two unread received messages followed by
            // a newer sent one give count 2, with the sent one as "message".
            if (!fromSelf && "0".equals(message.status)) {
                row.put("count", (Integer) row.get("count") + 1);
            }
        }
        return new ArrayList<HashMap<String, Object>>(conversations.values());
    }

    /** The circle verification notices (types ending in "8") under "message", newest first. */
    public List<HashMap<String, Object>> getCircleNoticeMessage() {
        List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        // LIKE '%8' is the same last-character test as endsWith("8"), matching for example "8" and
        // "18".
        for (Message message : DBHelper.MESSAGE.query(DBHelper.db(), "type LIKE ?", new String[]{"%8"},
                NEWEST_FIRST, null)) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("message", message);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Marks the received messages of the chat with this sender as read; for a group (the group id
     * is the receiver of its messages) those of the group.
     */
    public void readBySender(String sender) {
        // Only rows still at "0" change, so the sending states "-1" and "-2" and already-read rows
        // stay as they are.
        DBHelper.db().execSQL("UPDATE " + DBHelper.MESSAGE.name + " SET status = '1' WHERE ((sender = ? AND IFNULL(type, '') <> '1') OR receiver = ?) AND status = '0'",
                new Object[]{sender, sender});
    }

    public void updateStatus(String gid, String status) {
        DBHelper.db().execSQL("UPDATE " + DBHelper.MESSAGE.name + " SET status = ? WHERE gid = ?",
                new Object[]{status, gid});
    }

    public void deleteById(String gid) {
        DBHelper.db().delete(DBHelper.MESSAGE.name, "gid = ?", new String[]{gid});
    }

    /** Deletes the whole conversation with this peer or group. */
    public void deleteConversation(String key) {
        // For a group id the receiver branch removes the whole group chat; for a peer, messages in
        // both directions go.
        DBHelper.db().delete(DBHelper.MESSAGE.name, "(sender = ? AND IFNULL(type, '') <> '1') OR receiver = ?", new String[]{key, key});
    }

    /** Deletes the whole conversation with this peer or group, and the friend requests from it. */
    public void deleteBySender(String key) {
        deleteConversation(key);
        // The friend requests of the same sender are removed after the messages, through
        // RequestMessageDBManager.
        RequestMessageDBManager.getManager().deleteBySender(key);
    }

    /** Deletes the chamber messages of the group exchanged with this member. */
    public void deleteByGroupChamberSender(String groupId, String userCustomerId) {
        // The group may be on either side and the member may be either customer id, so only that
        // member's chamber thread within the group is removed.
        DBHelper.db().delete(DBHelper.MESSAGE.name,
                "type = '17' AND (sender = ? OR receiver = ?) AND (usercustomerid = ? OR receivercustomerid = ?)",
                new String[]{groupId, groupId, userCustomerId, userCustomerId});
    }

    public void deleteByType(String type) {
        DBHelper.db().delete(DBHelper.MESSAGE.name, "type = ?", new String[]{type});
    }

    public void deleteAll() {
        DBHelper.db().delete(DBHelper.MESSAGE.name, null, null);
    }
}
