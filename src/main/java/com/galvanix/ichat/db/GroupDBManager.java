/*
 * Keeps group rows per user, keyed by usercustomerid and groupid, so saving a group the user
 * already has replaces that row. Reads filter by user and kind, or by user and group. updateGroup
 * changes only the nickname, while deleteGroup and deleteAll act across every user on the device.
 */
package com.galvanix.ichat.db;

import com.galvanix.ichat.bean.Group;

import java.util.List;

/**
 * The groups (circles) of each user on this device, one row per user and group. mygroup "1"
 * marks the user's own groups and "2" the company group bound to the account; groupcontent keeps
 * the group's JSON as the server listed it.
 */
public class GroupDBManager {

    private static final GroupDBManager manager = new GroupDBManager();

    private GroupDBManager() {
    }

    public static GroupDBManager getManager() {
        return manager;
    }

    /** Stores the group, replacing the stored row of the same user and group. */
    public void saveGroup(Group group) {
        // The replacement row gets a new _id, so a re-saved group moves to the end of
        // queryGroupList.
        DBHelper.GROUP.insert(DBHelper.db(), DBHelper.GROUP.values(group));
    }

    /** The user's groups of this kind (mygroup), in the order they were stored. */
    public List<Group> queryGroupList(String userCustomerId, String mygroup) {
        return DBHelper.GROUP.query(DBHelper.db(), "usercustomerid = ? AND mygroup = ?",
                new String[]{userCustomerId, mygroup}, "_id", null);
    }

    /** The user's stored row of this group, or null. */
    public Group queryGroup_Cathy(String userCustomerId, String groupId) {
        return DBHelper.GROUP.first(DBHelper.db(), "usercustomerid = ? AND groupid = ?",
                new String[]{userCustomerId, groupId}, null);
    }

    /** How many rows the user has for this group: above 0 when the user is in it. */
    public int queryGroup_yyc(String userCustomerId, String groupId) {
        // With the unique key on these two columns, the count is 0 or 1 as long as neither value
        // is null.
        return DBHelper.GROUP.count(DBHelper.db(), "usercustomerid = ? AND groupid = ?",
                new String[]{userCustomerId, groupId});
    }

    /** Sets the user's nickname in the group. */
    public void updateGroup(String nickname, String userCustomerId, String groupId) {
        DBHelper.db().execSQL("UPDATE " + DBHelper.GROUP.name + " SET nickname = ? WHERE usercustomerid = ? AND groupid = ?",
                new Object[]{nickname, userCustomerId, groupId});
    }

    public void deleteGroup(String groupId) {
        // There is no user filter, so every user's row for this group is removed.
        DBHelper.db().delete(DBHelper.GROUP.name, "groupid = ?", new String[]{groupId});
    }

    public void deleteAll() {
        // Clears the groups of every user, not only the logged-in one.
        DBHelper.db().delete(DBHelper.GROUP.name, null, null);
    }
}
