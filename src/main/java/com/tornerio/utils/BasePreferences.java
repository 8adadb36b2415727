/*
 * Every getter and setter reaches the file through getPreferences, so a subclass only has to
 * supply the Context. Each write is a separate edit applied at once, one key at a time.
 */
package com.tornerio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. The file is opened on first use through getContext(), so a
 * subclass may be created before the application is.
 */
public abstract class BasePreferences {

    private final String preferencesName;

    /**
     * Null until the first getPreferences call, then kept for the life of the object.
     */
    private SharedPreferences preferences;

    public BasePreferences(String preferencesName) {
        this.preferencesName = preferencesName;
    }

    protected abstract Context getContext();

    protected SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * put and putValue do exactly what putString does.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        // Returns null when the key is absent, where getString returns the caller's default.
        return getPreferences().getString(key, null);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false when the key is absent.
     */
    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    /** The stored time or number, 0 when none is stored. */
    public long getLong(String key) {
        return getPreferences().getLong(key, 0L);
    }
}
