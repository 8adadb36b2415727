/*
 * Keeps name/value settings in the config table, whose name key replaces on conflict, so saving a
 * name again overwrites its value. queryConfigs reads the whole table into a map, where a setting
 * stored as null comes back as a null value.
 */
package com.galvanix.ichat.db;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * App settings kept by name (for instance "sound_switch").
 */
public class ConfigDBManager {

    private static final ConfigDBManager manager = new ConfigDBManager();

    private ConfigDBManager() {
    }

    public static ConfigDBManager getManager() {
        return manager;
    }

    public void saveConfig(String name, String value) {
        DBHelper.db().execSQL("INSERT OR REPLACE INTO " + DBHelper.CONFIG_TABLE + " (name, value) VALUES (?, ?)",
                new Object[]{name, value});
    }

    /** Every setting by name; empty when none is stored. */
    public Map<String, String> queryConfigs() {
        Map<String, String> configs = new HashMap<String, String>();
        Cursor c = DBHelper.db().rawQuery("SELECT name, value FROM " + DBHelper.CONFIG_TABLE, null);
        try {
            while (c.moveToNext()) {
                configs.put(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        return configs;
    }
}
