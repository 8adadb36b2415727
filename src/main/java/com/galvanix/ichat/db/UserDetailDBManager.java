/*
 * Stores the logged-in user's profile in DBHelper.USER_DETAIL and tells UserSession to reload
 * after every write. modifyProfile updates by UserCustomerId and falls back to insert when no row
 * matched, and getCurrentUser returns the row with the highest _id.
 */
package com.galvanix.ichat.db;

import com.galvanix.ichat.bean.UserDetail;
import com.tornerio.utils.UserSession;

/**
 * The profile of the logged-in user as the server sent it at login, kept up to date by the
 * screens that edit it. Each write of a whole profile moves it to the top, and the current user is
 * the profile written last.
 */
public class UserDetailDBManager {

    private static final UserDetailDBManager manager = new UserDetailDBManager();

    private UserDetailDBManager() {
    }

    public static UserDetailDBManager getManager() {
        return manager;
    }

    /** Stores the profile, replacing the stored one of the same UserCustomerId. */
    public void insert(UserDetail detail) {
        DBHelper.USER_DETAIL.insert(DBHelper.db(), DBHelper.USER_DETAIL.values(detail));
        // The session holds the stored profile: it reads it anew, e.g. after another account logged in.
        UserSession.markNeedsReload();
    }

    /** Writes the edited profile over the stored one, or stores it when there is none yet. */
    public void modifyProfile(UserDetail detail) {
        // A null UserCustomerId is bound as an empty string because a selection argument needs a
        // value; it then matches only rows stored with an empty id.
        int rows = DBHelper.db().update(DBHelper.USER_DETAIL.name, DBHelper.USER_DETAIL.values(detail),
                "UserCustomerId = ?", new String[]{detail.UserCustomerId == null ? "" : detail.UserCustomerId});
        if (rows == 0) {
            // insert already marks the session, so the session is marked on both the update and
            // the insert path.
            insert(detail);
        }
        UserSession.markNeedsReload();
    }

    /** The profile written last, or null. */
    public UserDetail getCurrentUser() {
        return DBHelper.USER_DETAIL.first(DBHelper.db(), null, null, "_id DESC");
    }

    public void clear() {
        DBHelper.db().delete(DBHelper.USER_DETAIL.name, null, null);
    }
}
