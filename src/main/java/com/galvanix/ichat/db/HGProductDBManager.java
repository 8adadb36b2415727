/*
 * Keeps the chemical product grades in DBHelper.HG_PRODUCT, each tagged with a manufacturer id so
 * the list can be filtered per manufacturer. Saving clears the table and reinserts every grade
 * inside one transaction, and querying returns one manufacturer's grades plus the untagged ones.
 */
package com.galvanix.ichat.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tornerio.bean.HGProductBean;

import java.util.List;

/**
 * The chemical product grade dictionary. A grade keeps the id of its manufacturer when the server
 * sends one with it (EnterpriseId or Mid).
 */
public class HGProductDBManager {

    private static final HGProductDBManager manager = new HGProductDBManager();

    private HGProductDBManager() {
    }

    public static HGProductDBManager getManager() {
        return manager;
    }

    /** Replaces the dictionary with the grades of a server reply. */
    public void saveHGProductBeanList(List<?> products) {
        SQLiteDatabase db = DBHelper.db();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction: if any insert throws,
            // endTransaction runs without setTransactionSuccessful and the previous dictionary
            // stays.
            db.delete(DBHelper.HG_PRODUCT.name, null, null);
            for (Object product : products) {
                ContentValues values = DBHelper.HG_PRODUCT.valuesFrom(product);
                // The id, read from EnterpriseId or Mid, is stored as text so the string
                // comparison in queryHGProductBeanList can match it; when neither is present it is
                // null, and the grade then appears for every manufacturer.
                Object enterpriseId = BeanTable.property(product, "EnterpriseId", "Mid");
                values.put("EnterpriseId", enterpriseId == null ? null : enterpriseId.toString());
                DBHelper.HG_PRODUCT.insert(db, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The grades of this manufacturer, together with the grades listed for no manufacturer. */
    public List<HGProductBean> queryHGProductBeanList(String enterpriseId) {
        return DBHelper.HG_PRODUCT.query(DBHelper.db(), "EnterpriseId = ? OR EnterpriseId IS NULL",
                new String[]{enterpriseId}, "_id", null);
    }
}
