/*
 * Keeps the queue of likes waiting for the server in DBHelper.PRAISE, addressed by the pair
 * eventID plus eventType. getPraiseMessagsData reads the queue for replay, the two update methods
 * record the server's like id or a new status, and deleteById drops one entry.
 */
package com.galvanix.ichat.db;

import com.galvanix.ichat.bean.PraiseMessags;

import java.util.ArrayList;

/**
 * Likes that still have to reach the server, one row per event id and type, with the like URL
 * that is replayed (DataLoader.syncPraise).
 */
public class PraiseMessgesDBManager {

    private static final PraiseMessgesDBManager manager = new PraiseMessgesDBManager();

    private PraiseMessgesDBManager() {
    }

    public static PraiseMessgesDBManager getManager() {
        return manager;
    }

    /** Every pending like, in the order stored. */
    public ArrayList<PraiseMessags> getPraiseMessagsData() {
        // The rows are copied into a new ArrayList so callers get the ArrayList type the signature
        // declares.
        return new ArrayList<PraiseMessags>(DBHelper.PRAISE.query(DBHelper.db(), null, null, "_id", null));
    }

    /** Stores the like id the server returned and the new status. */
    public void updateStatusPhotoId(String eventId, String eventType, String photoId, String status) {
        // Both event id and type must match, so the same event id stored under another type is
        // left alone.
        DBHelper.db().execSQL("UPDATE " + DBHelper.PRAISE.name
                        + " SET XiangPianQiangDianZanID = ?, status = ? WHERE eventID = ? AND eventType = ?",
                new Object[]{photoId, status, eventId, eventType});
    }

    public void updateUpaddPhotoIdStatu(String eventId, String eventType, String status) {
        DBHelper.db().execSQL("UPDATE " + DBHelper.PRAISE.name + " SET status = ? WHERE eventID = ? AND eventType = ?",
                new Object[]{status, eventId, eventType});
    }

    public void deleteById(String eventId, String eventType) {
        DBHelper.db().delete(DBHelper.PRAISE.name, "eventID = ? AND eventType = ?", new String[]{eventId, eventType});
    }
}
