package com.tornerio.ui;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the job tests: the app runs in Robolectric against the in-process stub server; each test
 * starts with a fresh app (Robolectric gives each test a new application, data directory and
 * preferences; the app's own singletons that outlive it are dropped here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Before
    public void freshSingletons() throws Exception {
        Object db = staticField("com.galvanix.ichat.db.DBHelper", "instance", null);
        if (db != null) {
            ((android.database.sqlite.SQLiteOpenHelper) db).close();
        }
        for (String type : new String[]{"com.galvanix.ichat.db.DBHelper", "com.tornerio.utils.UserSession",
                "com.tornerio.utils.AppState2"}) {
            staticField(type, "instance", null);
        }
        staticField("com.tornerio.utils.UserSession", "needsReload", true);
        // The double-tap guards remember the last screen opened and tap; each test's clock starts anew.
        staticField("com.tornerio.utils.AppUtils", "lastLaunched", null);
        staticField("com.tornerio.utils.AppUtils", "lastClickTime", Long.MIN_VALUE / 2);
    }

    /** Reads a static field, then sets it to value. */
    private static Object staticField(String type, String name, Object value) throws Exception {
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    /** Types text into the view with the given id name, as a user would. */
    protected static void type(Activity a, String idName, String text) {
        ((TextView) AppHost.find(a, idName)).setText(text);
    }

    /** Taps the view with the given id name. */
    protected static void tap(Activity a, String idName) {
        AppHost.find(a, idName).performClick();
    }
}
