/*
 * Both methods empty the business_dynamic table through BusinessDynamicDBManager, so they also
 * clear the feed that manager caches.
 */
package com.galvanix.ichat.db;

/**
 * The cached feed (动态) of the logged-in user, kept in the business feed table; it is dropped when
 * another account logs in or a cached post turns out to be gone.
 */
public class DongTanDBManager {

    private static final DongTanDBManager manager = new DongTanDBManager();

    private DongTanDBManager() {
    }

    public static DongTanDBManager getManager() {
        return manager;
    }

    public void deleteAll() {
        BusinessDynamicDBManager.getManager().deleteAll();
    }

    /** Drops the cached feed so that it is loaded again from the server. */
    public void deleteMemoryCach() {
        BusinessDynamicDBManager.getManager().deleteAll();
    }
}
