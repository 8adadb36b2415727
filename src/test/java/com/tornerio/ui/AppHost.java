/*
 * Lets the tests drive the app the way the system and a user would. A stub server is started once
 * per JVM and kept in a static field, and its base URL is published as the app.server property for
 * the app to read. launch builds an activity after wiring the IM service binding, next and
 * awaitNext turn the intents an activity started into running activities, and await pumps the main
 * looper while background threads deliver replies. find and texts, with their recursive helpers,
 * search a screen's view tree by id name or by text.
 */
package com.tornerio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMConnectorService;
import com.galvanix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the launcher: the in-process stub server that the app's one server
 * setting points at, the main looper run until background replies arrive, the activities the app
 * starts, and what a screen shows.
 */
public final class AppHost {

    /**
     * Shared by every test in the JVM; only server() assigns it.
     */
    private static StubServer server;

    private AppHost() {
    }

    /** Starts the stub server once and points the app's server setting at it; call before the app loads ApiUrls. */
    public static synchronized StubServer server() {
        // Because the method is synchronized, only the first call starts a server; later calls
        // return the same one.
        if (server == null) {
            server = StubServer.start(0);
            // The property has to be set before the app reads its server address, which is why
            // AppTest calls this in @BeforeClass.
            System.setProperty("app.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Builds and resumes the activity as the system starts it from an intent, binding the IM
     * service the app binds to as the system would.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // View animations run when frames are drawn, as on a device; repeating ones would
        // otherwise keep the main looper busy for ever.
        ShadowView.setUseRealViewAnimations(true);
        // A fresh IM service per launch; from here on, any bindService call for that component
        // receives this service's binder.
        CIMConnectorService service = Robolectric.buildService(CIMConnectorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CIMConnectorService.class), service.onBind(new Intent()));
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until done holds or 10 s pass; returns done. */
    public static boolean await(BooleanSupplier done) {
        return await(done, 10000);
    }

    /** Runs the main looper until done holds or the time passes; returns done. */
    public static boolean await(BooleanSupplier done, long millis) {
        // done is always tested at least once, after a looper run, whatever millis is; between
        // rounds the thread sleeps 20 ms so app threads can work, about 500 rounds for 10 s.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if time had run out.
                return false;
            }
        }
    }

    /** The next activity that from started, created and resumed as the system would, or null. */
    public static Activity next(Activity from) {
        // Pops the intent, so each started activity is returned at most once; an intent without a
        // component yields null and is dropped.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            // The class named in the intent is launched with that same intent, so the new screen
            // sees the extras its starter put in.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for from to start an activity and returns it. */
    public static Activity awaitNext(Activity from) {
        // A one-element array lets the lambda hand back the activity it launched.
        final Activity[] started = new Activity[1];
        // await's result is not checked, so after 10 s with no start this returns null and the
        // caller's assertion reports it.
        await(() -> (started[0] = next(from)) != null);
        return started[0];
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are left out and the rest trimmed, so " OK " is listed as "OK".
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The shown view with the given id name, swiping a pager on as a user would to reach it; null if none. */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View root = activity.getWindow().getDecorView();
        // At most ten page turns, because a view on a later page is only attached once the pager
        // moves to it.
        for (int swipes = 0; swipes < 10; swipes++) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
            ViewPager pager = firstPager(root);
            // Gives up when there is no shown pager or it is already on its last page.
            if (pager == null || pager.getAdapter() == null
                    || pager.getCurrentItem() >= pager.getAdapter().getCount() - 1) {
                return null;
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            // Idling lets the pager attach the new page's views before the next search.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    private static ViewPager firstPager(View v) {
        // Only a shown pager counts, so one inside a hidden part of the screen is passed over.
        if (v instanceof ViewPager && v.isShown()) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = firstPager(g.getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
