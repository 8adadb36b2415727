/*
 * Keeps friend rows keyed by account. saveFriends writes a whole list in one transaction but does
 * not remove friends missing from it, so delFriendList must run first for the table to match the
 * list. queryFriend matches the account or UserCustomerName; updates and deletes match the account
 * or UsercustomerId.
 */
package com.galvanix.ichat.db;

import android.database.sqlite.SQLiteDatabase;

import com.galvanix.ichat.bean.Friend;

import java.util.List;

/**
 * The friend list of the logged-in user, one row per friend account (UserCustomerName), in the
 * order the server listed them.
 */
public class FriendDBManager {

    private static final FriendDBManager manager = new FriendDBManager();

    private FriendDBManager() {
    }

    public static FriendDBManager getManager() {
        return manager;
    }

    public void saveFriends(List<Friend> friends) {
        SQLiteDatabase db = DBHelper.db();
        db.beginTransaction();
        try {
            for (Friend friend : friends) {
                // account is the unique key, and a NULL key never replaces a row, so it falls back
                // to UserCustomerName to keep one row per friend.
                if (friend.account == null) {
                    friend.account = friend.UserCustomerName;
                }
                // A replaced friend gets a new _id, so it moves to the end of queryFriendList.
                DBHelper.FRIEND.insert(db, DBHelper.FRIEND.values(friend));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The friend with this account, or null when it is no friend. */
    public Friend queryFriend(String account) {
        return DBHelper.FRIEND.first(DBHelper.db(), "account = ? OR UserCustomerName = ?",
                new String[]{account, account}, null);
    }

    public List<Friend> queryFriendList() {
        return DBHelper.FRIEND.query(DBHelper.db(), null, null, "_id", null);
    }

    /** Sets the remark name (shown instead of the nickname) of the friend with this account or id. */
    public void updateMoto(String friendId, String backName) {
        // The remark is written to both the motto and BackName columns of every matching row.
        DBHelper.db().execSQL("UPDATE " + DBHelper.FRIEND.name
                        + " SET motto = ?, BackName = ? WHERE account = ? OR UsercustomerId = ?",
                new Object[]{backName, backName, friendId, friendId});
    }

    /** Removes the friend with this account or id. */
    public void deleteFriend(String friendId) {
        DBHelper.db().delete(DBHelper.FRIEND.name, "account = ? OR UsercustomerId = ?",
                new String[]{friendId, friendId});
    }

    public void delFriendList() {
        DBHelper.db().delete(DBHelper.FRIEND.name, null, null);
    }
}
