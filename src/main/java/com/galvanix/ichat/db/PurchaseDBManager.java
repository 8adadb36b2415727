/*
 * Gives access to the cached purchase orders in DBHelper.PURCHASE; the only operation empties the
 * whole table.
 */
package com.galvanix.ichat.db;

/**
 * The cached purchase orders of the logged-in user.
 */
public class PurchaseDBManager {

    private static final PurchaseDBManager manager = new PurchaseDBManager();

    private PurchaseDBManager() {
    }

    public static PurchaseDBManager getManager() {
        return manager;
    }

    public void deleteAll() {
        DBHelper.db().delete(DBHelper.PURCHASE.name, null, null);
    }
}
