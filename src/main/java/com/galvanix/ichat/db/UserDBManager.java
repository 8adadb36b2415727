/*
 * Stores the accounts used on this device in DBHelper.USER, addressed by account for updates and
 * deletes. Logging in switches the currentLogin flag through updateLoginStateAll, and
 * getCurrentUser finds the account by that flag; insert and update both write the values built
 * from the whole User bean.
 */
package com.galvanix.ichat.db;

import android.database.sqlite.SQLiteDatabase;

import com.galvanix.ichat.bean.User;

import java.util.List;

/**
 * The accounts that have logged in on this device, one row per account. The row with
 * currentLogin "1" is the logged-in account.
 */
public class UserDBManager {

    private static final UserDBManager manager = new UserDBManager();

    private UserDBManager() {
    }

    public static UserDBManager getManager() {
        return manager;
    }

    /** Stores the account, replacing a stored row of the same account. */
    public void insert(User user) {
        DBHelper.USER.insert(DBHelper.db(), DBHelper.USER.values(user));
    }

    /** Writes every column of the account's row. */
    public void update(User user) {
        // An UPDATE that matches no row stores nothing, so an account has to be inserted before it
        // can be updated.
        DBHelper.db().update(DBHelper.USER.name, DBHelper.USER.values(user), "account = ?",
                new String[]{user.account});
    }

    /** Same as {@link #update(User)}: writes the edited profile of the account. */
    public void modifyProfile(User user) {
        update(user);
    }

    /** Marks this account as the logged-in one and every other account as logged out. */
    public void updateLoginStateAll(User user) {
        SQLiteDatabase db = DBHelper.db();
        db.beginTransaction();
        try {
            // Clearing every flag and then setting one in the same transaction leaves at most one
            // row at "1"; if the account is not stored, no row is logged in afterwards.
            db.execSQL("UPDATE " + DBHelper.USER.name + " SET currentLogin = '0'");
            db.execSQL("UPDATE " + DBHelper.USER.name + " SET currentLogin = '1' WHERE account = ?",
                    new Object[]{user.account});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The caller's bean is set to match the stored flag, so it needs no reload.
        user.currentLogin = "1";
    }

    /** The logged-in account, or null. */
    public User getCurrentUser() {
        // Ordering by _id DESC picks the newest row if more than one carries the flag.
        return DBHelper.USER.first(DBHelper.db(), "currentLogin = ?", new String[]{"1"}, "_id DESC");
    }

    /** Every stored account, in the order they were first stored. */
    public List<User> getUserList() {
        return DBHelper.USER.query(DBHelper.db(), null, null, "_id", null);
    }

    public void delete(User user) {
        DBHelper.db().delete(DBHelper.USER.name, "account = ?", new String[]{user.account});
    }
}
