/*
 * Gives the app one shared preferences store, named "soumai_config", through a static instance.
 * getContext supplies the application object, so the store can be used without any Activity.
 */
package com.tornerio.utils;

import android.content.Context;

import com.galvanix.ichat.app.MChatApplication;

public class AppConfigStore extends BasePreferences {

    public static AppConfigStore instance = new AppConfigStore("soumai_config");

    public AppConfigStore(String preferencesName) {
        super(preferencesName);
    }

    public static AppConfigStore getInstance() {
        return instance;
    }


    @Override
    protected Context getContext() {
        return MChatApplication.getInstance();
    }

}
