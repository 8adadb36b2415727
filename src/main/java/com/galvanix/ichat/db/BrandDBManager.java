/*
 * Saving deletes every stored brand and writes the reply's items, matching their property names to
 * the table's columns, all in one transaction.
 */
package com.galvanix.ichat.db;

import java.util.List;

/**
 * The brand dictionary (Id, BrandName).
 */
public class BrandDBManager {

    private static final BrandDBManager manager = new BrandDBManager();

    private BrandDBManager() {
    }

    public static BrandDBManager getManager() {
        return manager;
    }

    /** Replaces the dictionary with the brands of a server reply. */
    public void saveBrandList(List<?> brands) {
        DBHelper.BRAND.replaceAll(DBHelper.db(), brands);
    }
}
