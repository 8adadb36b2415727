/*
 * Caches feed events in the business_dynamic table, which DongTanDBManager also clears. A saved
 * event replaces an earlier one with the same xiangPianQiangID. Because the query orders by _id, a
 * replaced event moves to the end.
 */
package com.galvanix.ichat.db;

import com.galvanix.ichat.bean.DynamicCircleEventEntityUtil;

import java.util.List;

/**
 * The cached first page of the business feed, shown before the server answers.
 */
public class BusinessDynamicDBManager {

    private static final BusinessDynamicDBManager manager = new BusinessDynamicDBManager();

    private BusinessDynamicDBManager() {
    }

    public static BusinessDynamicDBManager getManager() {
        return manager;
    }

    public void saveEventEntityUtil(DynamicCircleEventEntityUtil event) {
        DBHelper.DYNAMIC.insert(DBHelper.db(), DBHelper.DYNAMIC.values(event));
    }

    /** The cached events in the order they were saved. */
    public List<DynamicCircleEventEntityUtil> queryEventEntityUtil() {
        return DBHelper.DYNAMIC.query(DBHelper.db(), null, null, "_id", null);
    }

    public void deleteAll() {
        DBHelper.db().delete(DBHelper.DYNAMIC.name, null, null);
    }
}
