/*
 * Path constants computed once, when the class first loads, from the external storage root; every
 * folder sits under ROOT_DIR. The static isReading flag is the only mutable state here.
 */
package com.galvanix.ichat.app;

import android.os.Environment;

/**
 * Folders of the app on the external storage: pictures and recordings made before upload,
 * downloaded files and crash logs.
 */
public class Constant {

    /**
     * The value is fixed when the class loads; the folders are not created here, so users such as
     * the crash handler make them before writing.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ichat";

    public static final String CACHE_DIR = ROOT_DIR + "/cache";

    public static final String DOWNLOAD_DIR = ROOT_DIR + "/download";

    public static final String LOG_DIR = ROOT_DIR + "/log";

    /** State shared with the chat views while a chat screen is open. */
    public static class BuildIconUrl {

        /** True while a chat screen is open (messages arriving are read there). */
        public static boolean isReading = false;
    }
}
