/*
 * Keeps a local copy of group memberships in DBHelper.GROUP_MEMBER and answers lookups by group
 * plus member, or by group plus member type. Every query and delete filters on groupId together
 * with userCustomerId or userType, so those three columns, written by saveMember, are what the
 * other methods depend on. The single instance is created when the class loads, so getManager
 * never returns null and needs no locking.
 */
package com.galvanix.ichat.db;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.galvanix.ichat.bean.GroupMember;

import java.util.List;
import java.util.Map;

/**
 * Group members as the member lists of the server gave them: per group and member the member's
 * JSON in "member" and its UserType ("1" is the group owner).
 */
public class GroupMemberDBManager {

    private static final GroupMemberDBManager manager = new GroupMemberDBManager();

    private GroupMemberDBManager() {
    }

    public static GroupMemberDBManager getManager() {
        return manager;
    }

    /** Stores one member of a group list reply (JsonParser), replacing the stored row. */
    public void saveMember(String groupId, Map<String, String> member) {
        GroupMember row = new GroupMember();
        // The whole reply map is kept as JSON text, so fields that have no column of their own
        // still travel with the row.
        row.member = JSON.toJSONString(member);
        ContentValues values = DBHelper.GROUP_MEMBER.values(row);
        // groupId comes from the caller, not the map; userCustomerId and userType are copied out
        // of the map so the queries can filter on them, and they are null when the map lacks those
        // keys.
        values.put("groupId", groupId);
        values.put("userCustomerId", member.get("UserCustomerId"));
        values.put("userType", member.get("UserType"));
        DBHelper.GROUP_MEMBER.insert(DBHelper.db(), values);
    }

    /** The members of the group with this UserType, e.g. "1" for the owner. */
    public List<GroupMember> queryQuanZhuList(String groupId, String userType) {
        return DBHelper.GROUP_MEMBER.query(DBHelper.db(), "groupId = ? AND userType = ?",
                new String[]{groupId, userType}, "_id", null);
    }

    /** The stored member row, or null when the user is not a known member of the group. */
    public GroupMember queryQunMember(String groupId, String userCustomerId) {
        return DBHelper.GROUP_MEMBER.first(DBHelper.db(), "groupId = ? AND userCustomerId = ?",
                new String[]{groupId, userCustomerId}, null);
    }

    /** Above 0 when the user is a known member of the group. */
    public int queryMember_yyc(String groupId, String userCustomerId) {
        return DBHelper.GROUP_MEMBER.count(DBHelper.db(), "groupId = ? AND userCustomerId = ?",
                new String[]{groupId, userCustomerId});
    }

    public void delete(String groupId, String userCustomerId) {
        DBHelper.db().delete(DBHelper.GROUP_MEMBER.name, "groupId = ? AND userCustomerId = ?",
                new String[]{groupId, userCustomerId});
    }
}
