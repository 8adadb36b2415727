/*
 * Stores the chemical variety list in DBHelper.HG_VARIETY: saveVarList replaces the whole table
 * with a server reply and queryVarList returns every row ordered by _id.
 */
package com.galvanix.ichat.db;

import com.tornerio.bean.HGVaritesBean;

import java.util.List;

/**
 * The chemical material (variety) dictionary.
 */
public class HGVartesDBManager {

    private static final HGVartesDBManager manager = new HGVartesDBManager();

    private HGVartesDBManager() {
    }

    public static HGVartesDBManager getManager() {
        return manager;
    }

    /** Replaces the dictionary with the varieties of a server reply. */
    public void saveVarList(List<?> varieties) {
        DBHelper.HG_VARIETY.replaceAll(DBHelper.db(), varieties);
    }

    public List<HGVaritesBean> queryVarList() {
        return DBHelper.HG_VARIETY.query(DBHelper.db(), null, null, "_id", null);
    }
}
