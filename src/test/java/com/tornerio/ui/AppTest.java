/*
 * Gives every job test the same starting point. Before each test, reflection reaches the static
 * state the app keeps outside Robolectric's per-test application (singletons, click-guard clocks,
 * cached lists, IM listeners, screen hand-overs) and sets it back to a starting value. After each
 * test, the main looper runs until the app's worker threads are done. The type, tap and login
 * helpers act on views by id name through AppHost. staticField and resetStatics do the reflective
 * reads and writes; a missing class or field throws, and the test fails.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.widget.TextView;

import com.tornerio.ui.login.LoginNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Base of the job tests: the app runs in Robolectric against the in-process stub server; each test
 * starts with a fresh app (Robolectric gives each test a new application, data directory and
 * preferences; the app's own singletons that outlive it are dropped here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        // Starting the server before any test runs the app makes its address available by the time
        // the app first reads it.
        AppHost.server();
    }

    @Before
    public void freshSingletons() throws Exception {
        // The previous test's DB helper is closed before being dropped so its database is not left
        // open; this call already clears the field, and the loop below clears it again with the
        // other singletons.
        Object db = staticField("com.galvanix.ichat.db.DBHelper", "instance", null);
        if (db != null) {
            ((android.database.sqlite.SQLiteOpenHelper) db).close();
        }
        for (String type : new String[]{"com.galvanix.ichat.db.DBHelper", "com.tornerio.utils.UserSession",
                "com.tornerio.utils.AppState2"}) {
            staticField(type, "instance", null);
        }
        // With the session singleton gone, the session is flagged to load again.
        staticField("com.tornerio.utils.UserSession", "needsReload", true);
        // The double-tap guards remember the last screen opened and tap; each test's clock starts anew.
        staticField("com.tornerio.utils.AppUtils", "lastLaunched", null);
        // Long.MIN_VALUE / 2 puts the last tap far in the past while keeping now minus it inside a
        // long: about 4.6e18 plus the current millis stays below Long.MAX_VALUE, whereas now minus
        // Long.MIN_VALUE would overflow to a negative number.
        staticField("com.tornerio.utils.AppUtils", "lastClickTime", Long.MIN_VALUE / 2);
        staticField("com.tornerio.utils.AppUtils", "lastLaunchTime", Long.MIN_VALUE / 2);
        // Picked photo paths the app keeps for the next screen.
        ((Collection<?>) staticField("com.tornerio.utils.BitmapUtil2", "pathList", null, false)).clear();
        // The shared request helper keeps the handler of its last caller.
        staticField("com.tornerio.service.DataLoader", "instance", null);
        // The JSON cache folder was resolved under the first test's application.
        staticField("com.tornerio.jsoncache.JsonCache", "cacheDir",
                org.robolectric.RuntimeEnvironment.getApplication().getDir("json", android.content.Context.MODE_PRIVATE));
        // Screens of earlier tests stay in the application's stack and IM listener registry.
        ((Collection<?>) staticField("com.galvanix.ichat.app.MChatApplication", "activityStack", null, false)).clear();
        staticField("com.galvanix.ichat.app.MChatApplication", "isSendApplication", "");
        staticField("com.galvanix.ichat.app.MChatApplication", "bankBean", null);
        ((Collection<?>) staticField("com.galvanix.cim.client.android.CIMListenerManager", "listeners", null, false)).clear();
        staticField("com.galvanix.cim.client.android.CIMListenerManager", "mainHandler", null);
        // The IM session is closed through its static method before the manager is dropped, so the
        // previous test's session has ended before a new manager can be made.
        Class.forName("com.galvanix.cim.client.android.CIMConnectorManager").getMethod("closeSession").invoke(null);
        staticField("com.galvanix.cim.client.android.CIMConnectorManager", "manager", null);
        staticField("com.galvanix.cim.client.android.CIMConnectorService", "isLoginOut", false);
        // Screen-to-screen hand-overs and flags kept in static fields start as the app starts them.
        resetStatics("com.tornerio.utils.AppState", -1);
        staticField("com.tornerio.utils.AppState", "clickFlag", 0);
        resetStatics("com.tornerio.push.MyReceiver", 0);
        // The reset just above nulled this String, so it is put back to "0".
        staticField("com.tornerio.push.MyReceiver", "groupFlag", "0");
        staticField("com.tornerio.ui.DetailRelaseActivity", "baseData", null);
        resetStatics("com.tornerio.ui.NewPurchaseTimelyActivity", 0);
        staticField("com.tornerio.ui.NewPurchaseTimelyActivity", "activityAlive", false);
        // The loop index starts from 50000 rather than the 0 the reset gave it.
        staticField("com.tornerio.ui.NewPurchaseTimelyActivity", "loopBaseIndex", 50000);
        resetStatics("com.tornerio.utils.AppState2", 0);
        resetStatics("com.tornerio.ui.MainActivity", 0);
        staticField("com.tornerio.ui.BusinessFragment", "needsRefresh", true);
        staticField("com.tornerio.ui.MessageFragment", "needsRefresh", true);
    }

    /**
     * Lets the app's background work of this test (HTTP requests on its own threads) finish and
     * its replies reach this test's screens, rather than arriving on the main looper of the next test.
     */
    @After
    public void drainBackgroundWork() {
        awaitBackgroundWork();
    }

    /** Runs the main looper until no app thread is at work (at most 5 s); returns whether none is. */
    protected static boolean awaitBackgroundWork() {
        // Returns false when some app thread is still working after 5 s; the callers here go on
        // either way.
        boolean done = AppHost.await(() -> !appThreadBusy(), 5000);
        // A reply that a thread posted just before it ended runs too.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return done;
    }

    private static boolean appThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // The current thread is the test itself, and threads whose names start with cim-
            // belong to the IM client; both are left out of the count.
            if (e.getKey() == Thread.currentThread() || e.getKey().getName().startsWith("cim-")) {
                continue;
            }
            for (StackTraceElement f : e.getValue()) {
                // A thread counts as busy while any frame of its stack is in the app's own
                // packages; a thread waiting only in library code does not count.
                if (f.getClassName().startsWith("com.tornerio.") || f.getClassName().startsWith("com.galvanix.ichat.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the static, non-final fields of a class to their blank value: maps and lists emptied,
     * numbers to number, flags false, other references null.
     */
    private static void resetStatics(String type, int number) throws Exception {
        for (Field f : Class.forName(type).getDeclaredFields()) {
            int m = f.getModifiers();
            // Final, synthetic and instance fields keep their values.
            if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic()) {
                continue;
            }
            f.setAccessible(true);
            Class<?> t = f.getType();
            // Maps and collections are emptied in place, so code holding the same object sees it
            // empty; a field that is null stays null.
            if (Map.class.isAssignableFrom(t) || Collection.class.isAssignableFrom(t)) {
                Object v = f.get(null);
                if (v instanceof Map) {
                    ((Map<?, ?>) v).clear();
                } else if (v instanceof Collection) {
                    ((Collection<?>) v).clear();
                }
            } else if (t == int.class) {
                f.setInt(null, number);
            } else if (t == boolean.class) {
                f.setBoolean(null, false);
            } else if (!t.isPrimitive()) {
                // Any other reference, Strings included, becomes null; primitives other than int
                // and boolean keep their values.
                f.set(null, null);
            }
        }
    }

    /** Reads a static field, then sets it to value. */
    private static Object staticField(String type, String name, Object value) throws Exception {
        return staticField(type, name, value, true);
    }

    /** Reads a static field, then sets it to value if set. */
    private static Object staticField(String type, String name, Object value, boolean set) throws Exception {
        // getDeclaredField finds only fields declared by that class itself, not inherited ones; a
        // missing name throws and fails the test.
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        // The old value is read before the write, so callers can clear a field and still use what
        // it held, as the DB helper close does.
        Object old = f.get(null);
        if (set) {
            f.set(null, value);
        }
        return old;
    }

    /** Types text into the view with the given id name, as a user would. */
    protected static void type(Activity a, String idName, String text) {
        ((TextView) AppHost.find(a, idName)).setText(text);
    }

    /** Taps the view with the given id name. */
    protected static void tap(Activity a, String idName) {
        // A view that find does not reach gives a NullPointerException here.
        AppHost.find(a, idName).performClick();
    }

    /** Logs in through the login screen with the seed password; the screen that follows. */
    protected static Activity screenAfterLogIn(String account) {
        Activity login = AppHost.launch(LoginNewActivity.class, null);
        type(login, "telephone", account);
        type(login, "password", "123456");
        tap(login, "summitUpdate");
        return AppHost.awaitNext(login);
    }

    /** Logs in through the login screen with the seed password; the main screen that follows. */
    protected static Activity logIn(String account) {
        Activity main = screenAfterLogIn(account);
        // Fails when the login leads elsewhere; screenAfterLogIn lets a test check that other
        // screen.
        assertTrue(main instanceof MainActivity);
        return main;
    }
}
