/*
 * Stores the manufacturer list in DBHelper.MANUFACTURER, where saveManuList swaps the whole table
 * for the rows of a server reply in one call.
 */
package com.galvanix.ichat.db;

import java.util.List;

/**
 * The manufacturer dictionary (Id, EnterpriseName).
 */
public class ManufactorDBManager {

    private static final ManufactorDBManager manager = new ManufactorDBManager();

    private ManufactorDBManager() {
    }

    public static ManufactorDBManager getManager() {
        return manager;
    }

    /** Replaces the dictionary with the manufacturers of a server reply. */
    public void saveManuList(List<?> manufacturers) {
        DBHelper.MANUFACTURER.replaceAll(DBHelper.db(), manufacturers);
    }
}
