/*
 * Drafts are stored and read by peer id, and Userid is the unique key, so saving a draft for a
 * peer replaces that peer's earlier one. updateDraftMessageBean reads the current row, changes
 * only its content and writes it back, so an existing draft keeps its other stored properties.
 */
package com.galvanix.ichat.db;

import com.tornerio.bean.DraftMessageBean;

/**
 * The unsent text of each chat, one row per peer (Userid).
 */
public class DraftMessageDBManager {

    private static final DraftMessageDBManager manager = new DraftMessageDBManager();

    private DraftMessageDBManager() {
    }

    public static DraftMessageDBManager getManager() {
        return manager;
    }

    public void saveDraftMessage(DraftMessageBean draft) {
        DBHelper.DRAFT.insert(DBHelper.db(), DBHelper.DRAFT.values(draft));
    }

    /** The draft of the chat with this peer, or null. */
    public DraftMessageBean searchDraftMessageBean(String userId) {
        return DBHelper.DRAFT.first(DBHelper.db(), "Userid = ?", new String[]{userId}, null);
    }

    /** Sets the draft text of the chat with this peer, storing a new draft when there is none. */
    public void updateDraftMessageBean(String userId, String content) {
        DraftMessageBean draft = searchDraftMessageBean(userId);
        if (draft == null) {
            draft = new DraftMessageBean();
            draft.setUserid(userId);
            // A new draft gets type "1"; an existing draft keeps its stored type.
            draft.setType("1");
        }
        draft.setContent(content);
        saveDraftMessage(draft);
    }

    public void deleteDraftMessageBean(String userId) {
        DBHelper.db().delete(DBHelper.DRAFT.name, "Userid = ?", new String[]{userId});
    }
}
