/*
 * Holds the chemical manufacturer list in DBHelper.HG_MANUFACTURER: saveHGManuesBeanList swaps the
 * whole table for a server reply in one call, and queryHGManuesBeanList reads every row back
 * ordered by _id.
 */
package com.galvanix.ichat.db;

import com.tornerio.bean.HGManuesBean;

import java.util.List;

/**
 * The chemical manufacturer dictionary.
 */
public class HGManuesDBManager {

    private static final HGManuesDBManager manager = new HGManuesDBManager();

    private HGManuesDBManager() {
    }

    public static HGManuesDBManager getManager() {
        return manager;
    }

    /** Replaces the dictionary with the manufacturers of a server reply. */
    public void saveHGManuesBeanList(List<?> manufacturers) {
        DBHelper.HG_MANUFACTURER.replaceAll(DBHelper.db(), manufacturers);
    }

    public List<HGManuesBean> queryHGManuesBeanList() {
        return DBHelper.HG_MANUFACTURER.query(DBHelper.db(), null, null, "_id", null);
    }
}
