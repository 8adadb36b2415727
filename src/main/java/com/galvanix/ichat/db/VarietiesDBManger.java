/*
 * Stores the variety tree in DBHelper.VARIETY as flat rows linked by ParentId; saveVarietList
 * replaces the whole table, and queryVarParentIdList walks the tree one level at a time, for
 * example "0" for the top level.
 */
package com.galvanix.ichat.db;

import com.tornerio.bean.VarietiesBean;

import java.util.List;

/**
 * The variety dictionary (ParentId "0" for the top level).
 */
public class VarietiesDBManger {

    private static final VarietiesDBManger manager = new VarietiesDBManger();

    private VarietiesDBManger() {
    }

    public static VarietiesDBManger getManager() {
        return manager;
    }

    /** Replaces the dictionary with the varieties of a server reply. */
    public void saveVarietList(List<?> varieties) {
        DBHelper.VARIETY.replaceAll(DBHelper.db(), varieties);
    }

    /** The varieties directly under the given one. */
    public List<VarietiesBean> queryVarParentIdList(String parentId) {
        return DBHelper.VARIETY.query(DBHelper.db(), "ParentId = ?", new String[]{parentId}, "_id", null);
    }
}
