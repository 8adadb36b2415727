/*
 * Walks one journey through the app by synthetic touches, and at each screen it reaches it checks
 * that the shown controls and texts can be used. The test method drives the flow. touch finds a
 * view's centre in window coordinates and uses hit to predict which view the window would give a
 * touch there. It asserts that this view is the target, lies inside it, or encloses it, and only
 * then dispatches a down and up pair to the root. assertUsable walks the view tree through faults
 * and gathers size and off-screen problems into one list, so a single assertion reports them all.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.ui.titlebar.MyInfosetupActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * On a phone of 360 by 740 dp, drawn as a device draws, the ways in from the start are walked by
 * touches (the guide, the tabs, the sign-in, a list row and a dialog): every shown control and text
 * of each screen has a size and lies on the screen (or in a view that scrolls), and each touch
 * reaches the control it aims at.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest extends AppTest {

    @Test
    public void guideTabsSignInListAndDialogAreUsableByTouch() {
        Activity splash = AppHost.launch(SplanshActivity.class, null);
        ViewPager guide = (ViewPager) AppHost.find(splash, "viewpager");
        assertUsable(splash);
        // Jumps to the last guide page without animation, because iv_start_main is touched next
        // and touch fails unless it is shown; with a four-page adapter this selects index 3.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        touch(splash, "iv_start_main");
        Activity main = AppHost.awaitNext(splash);
        AccountJobsTest.assertScreen(MainActivity.class, main);

        touchTabs(main, "main_tab_find_product_layout", "main_tab_dynamic_layout", "main_tab_business_layout");
        // Unlike the three tabs above, this tab is expected to open the sign-in screen while
        // signed out, so it is touched alone and followed by awaitNext.
        touch(main, "main_tab_discovery_layout");
        Activity login = AppHost.awaitNext(main);
        AccountJobsTest.assertScreen(LoginNewActivity.class, login);
        assertUsable(login);
        // Each field is touched before it is typed into, so the touch check also covers the
        // sign-in fields.
        touch(login, "telephone");
        type(login, "telephone", "13800000001");
        touch(login, "password");
        type(login, "password", "123456");
        touch(login, "summitUpdate");
        Activity signedIn = AppHost.awaitNext(login);
        AccountJobsTest.assertScreen(MainActivity.class, signedIn);

        touchTabs(signedIn, "main_tab_discovery_layout", "main_tab_business_layout", "main_tab_message_layout");
        // A row of the contacts list opens the chat with that contact.
        ListView contacts = (ListView) AppHost.find(signedIn, "lv_business_friend");
        // The list fills asynchronously, so the test waits until at least two rows exist; index 1
        // is the row touched.
        assertTrue(AppHost.await(() -> contacts.getChildCount() > 1));
        // The row is passed as a view rather than an id, and the check passes even when the list
        // takes the touch, because hit treats any AbsListView as touchable and the row lies inside
        // it.
        touch(signedIn.getWindow().getDecorView(), contacts.getChildAt(1));
        Activity chat = AppHost.awaitNext(signedIn);
        AccountJobsTest.assertScreen(ChatFriendMessageActivity.class, chat);
        assertUsable(chat);

        // The settings row of the Me tab, and the settings' clear-cache dialog.
        touch(signedIn, "main_tab_business_layout");
        touch(signedIn.getWindow().getDecorView(), ShareToFriendJobsTest.withText(signedIn.getWindow().getDecorView(), "系统设置"));
        Activity settings = AppHost.awaitNext(signedIn);
        AccountJobsTest.assertScreen(MyInfosetupActivity.class, settings);
        assertUsable(settings);
        touch(settings, "clear_cache");
        Dialog dialog = JobTestBase.awaitDialog();
        assertUsable(dialog.getWindow().getDecorView(), "clear-cache dialog");
        // The left button is expected to close the dialog, which the next assertion checks.
        touch(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.dialogLeftBtn));
        assertFalse(dialog.isShowing());
    }

    /** Touches each tab of the main screen in turn; it is selected and its page is usable. */
    private static void touchTabs(Activity main, String... tabs) {
        for (String tab : tabs) {
            touch(main, tab);
            assertTrue(AppHost.find(main, tab).isSelected());
            assertUsable(main);
        }
    }

    /** Taps the view with the given id name by a touch at its centre, after checking the touch lands on it. */
    static void touch(Activity a, String idName) {
        View v = AppHost.find(a, idName);
        // find can give null when no such view is present; a message naming the id reads better
        // than a NullPointerException.
        assertTrue(idName + " is not shown", v != null);
        touch(a.getWindow().getDecorView(), v);
    }

    /** Touches the window of root at the centre of v, after checking that the touch lands on v or the list that holds it. */
    static void touch(View root, View v) {
        JobTestBase.pause();
        assertTrue(name(v) + " is not shown", v.isShown());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre is in window coordinates: a 100 by 40 px view at 20,300 is touched at 70,320.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View hit = hit(root, x, y);
        // The hit may be v itself, a view inside v such as a clickable child, or a view enclosing
        // v such as a list; any other view means something else would take the touch, as an
        // overlay would.
        assertTrue(name(v) + " is not reached by a touch at " + x + "," + y + " (" + (hit == null ? "nothing" : name(hit)) + " takes it)",
                hit != null && (inside(hit, v) || inside(v, hit)));
        // Both events share the down time, with the up timed 50 ms later; every caller passes a
        // decor view as root, so window coordinates are also the root's own.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        JobTestBase.pause();
    }

    /** The view a touch at x, y is handed to: the topmost clickable one under it. */
    private static View hit(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Right and bottom edges are exclusive, so a 100 px wide view at x 0 takes 0 through 99.5
        // but not 100; a view that is not VISIBLE takes nothing, and neither does its subtree.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View h = hit(((ViewGroup) v).getChildAt(i), x, y);
                if (h != null) {
                    return h;
                }
            }
        }
        return v.isClickable() || v instanceof AbsListView ? v : null;
    }

    private static boolean inside(View v, View ancestor) {
        // Climbs parents while they are Views and stops when a parent is not a View, as at the top
        // of a window.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** Every shown control, field and text of the screen has a size and lies on it, unless a view around it scrolls. */
    static void assertUsable(Activity a) {
        // Waits a fixed 1000 ms on a condition that never holds, so the screen can lay out before
        // it is measured; the result is ignored.
        AppHost.await(() -> false, 1000);
        assertUsable(a.getWindow().getDecorView(), a.getClass().getSimpleName());
    }

    static void assertUsable(View root, String screen) {
        List<String> faults = new ArrayList<String>();
        // The root's own size bounds the screen, and the walk starts outside any scroller.
        faults(root, root.getWidth(), root.getHeight(), false, faults);
        assertTrue(screen + ": " + faults, faults.isEmpty());
    }

    private static void faults(View v, int width, int height, boolean scrolled, List<String> faults) {
        // isShown is false when v or any ancestor is hidden, so a whole hidden subtree is skipped.
        if (!v.isShown()) {
            return;
        }
        // Only views with click listeners, edit fields and text views with non-blank text are
        // checked; other containers are only walked through.
        if (v.hasOnClickListeners() || v instanceof EditText
                || (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0)) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // A size of 1 px or less counts as collapsed; such a view is reported once and not
            // also checked for position.
            if (v.getWidth() <= 1 || v.getHeight() <= 1) {
                faults.add(name(v) + " is " + v.getWidth() + "x" + v.getHeight() + " px");
            } else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > width || at[1] + v.getHeight() > height)) {
                faults.add(name(v) + " is off the screen at " + at[0] + "," + at[1]);
            }
        }
        if (v instanceof ViewPager) {
            // Only the page in view is seen; it lies on the screen like the views around the pager.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View page = ((ViewGroup) v).getChildAt(i);
                // The child whose left edge equals the pager's scroll offset is the page in view;
                // it keeps the pager's bounds and scroll flag.
                if (page.getLeft() == v.getScrollX()) {
                    faults(page, width, height, scrolled, faults);
                }
            }
        } else if (v instanceof ViewGroup) {
            // Once an ancestor scrolls, the flag stays true for the whole subtree; the scroller
            // itself was already checked with the flag it was given.
            boolean scrolls = scrolled || v instanceof ScrollView || v instanceof HorizontalScrollView
                    || v instanceof AbsListView || v instanceof RecyclerView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                faults(((ViewGroup) v).getChildAt(i), width, height, scrolls, faults);
            }
        }
    }

    private static String name(View v) {
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        // Uses the id's resource entry name when there is one, else the simple class name, and
        // adds a text view's quoted text so that fault messages point at the view.
        return (v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId())) + text;
    }
}
