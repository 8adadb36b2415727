/*
 * Stores the area dictionary from a server reply and answers lookups by level or by parent. Saving
 * takes two passes over the list. The first maps every area id to its parent id. The second clears
 * the table and writes each area inside one transaction. Each row gets either the level the item
 * carries or one derived from its depth in that map. The queries return rows in the order they
 * were written.
 */
package com.galvanix.ichat.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tornerio.bean.AreaSLBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The area dictionary (provinces, their cities and districts; AreaParentID links an area to the one
 * above). Each area also keeps its level: the one the server sends with it, or else one counted
 * from the top, where the top areas (provinces) are level "3", their children "4" and so on.
 */
public class AreaSLDBManager {

    /**
     * Level of an area with no known ancestor; each known ancestor adds one.
     */
    private static final int TOP_LEVEL = 3;

    private static final AreaSLDBManager manager = new AreaSLDBManager();

    private AreaSLDBManager() {
    }

    public static AreaSLDBManager getManager() {
        return manager;
    }

    /** Replaces the dictionary with the areas of a server reply. */
    public void saveAreaList(List<?> areas) {
        // The map is built before any row is written, so a child's depth can be counted wherever
        // its parent appears in the list; a later duplicate id overwrites the earlier parent.
        Map<String, String> parents = new HashMap<String, String>();
        for (Object area : areas) {
            Object id = BeanTable.property(area, "Id");
            Object parent = BeanTable.property(area, "AreaParentID");
            if (id != null) {
                parents.put(id.toString(), parent == null ? null : parent.toString());
            }
        }
        SQLiteDatabase db = DBHelper.db();
        db.beginTransaction();
        try {
            // Done by hand rather than with replaceAll because each row needs the AreaLevel column
            // added; if anything throws before the commit, the delete is rolled back too.
            db.delete(DBHelper.AREA.name, null, null);
            for (Object area : areas) {
                ContentValues values = DBHelper.AREA.valuesFrom(area);
                Object level = BeanTable.property(area, "AreaLevel", "Level");
                Object id = BeanTable.property(area, "Id");
                // Example: a province whose parent id "0" is not in the reply has depth 0 and gets
                // "3"; a city under it counts one ancestor and gets "4". An item without an Id
                // counts as depth 0.
                values.put("AreaLevel", level != null ? level.toString()
                        : String.valueOf(TOP_LEVEL + depth(id == null ? null : id.toString(), parents)));
                DBHelper.AREA.insert(db, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** How many known ancestors the area has. */
    private static int depth(String id, Map<String, String> parents) {
        int depth = 0;
        String parent = id == null ? null : parents.get(id);
        // Only parents present in the reply count, so the walk stops at the first unknown id; the
        // cap of 10 also ends the loop if parent links form a cycle.
        while (parent != null && parents.containsKey(parent) && depth < 10) {
            depth++;
            parent = parents.get(parent);
        }
        return depth;
    }

    /** The areas of this level, e.g. "3" for the provinces. */
    public List<AreaSLBean> queryAreaLevelList(String level) {
        // AreaLevel is a TEXT column, so the level must be passed as the same string that was
        // stored, such as "3".
        return DBHelper.AREA.query(DBHelper.db(), "AreaLevel = ?", new String[]{level}, "_id", null);
    }

    /** The areas directly under the given area. */
    public List<AreaSLBean> queryAreaParentListTwo(String parentId) {
        return DBHelper.AREA.query(DBHelper.db(), "AreaParentID = ?", new String[]{parentId}, "_id", null);
    }
}
