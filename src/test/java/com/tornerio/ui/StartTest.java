/*
 * Robolectric tests drive the app's start through AppHost against a local server that is started
 * once for the class. Tapping the guide's start view on the splash screen leads to MainActivity.
 * Its notice bar must then show the title of a notice held in the server's "notices" store. For a
 * logged-out user, the discovery tab opens LoginNewActivity instead. A second launch of the splash
 * screen goes straight to MainActivity, because the first pass through the guide is remembered.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tornerio.ui.login.LoginNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide, the main screen filled from the server, and the guest's login gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        // Starting the server before any test means the screens' first requests get an answer.
        AppHost.server();
    }

    @Test
    public void guideThenHomeFromServerThenGuestChatTabAsksForLogin() {
        Activity splash = AppHost.launch(SplanshActivity.class, null);
        AppHost.find(splash, "iv_start_main").performClick();
        final Activity main = AppHost.awaitNext(splash);
        assertTrue(main instanceof MainActivity);
        // The home page's notice bar shows a notice the server holds.
        assertTrue(AppHost.await(() -> AppHost.server().store().all("notices").stream()
                .anyMatch(n -> AppHost.texts(main).contains(n.getString("TongZhiTitle")))));

        AppHost.find(main, "main_tab_discovery_layout").performClick();
        assertTrue(AppHost.awaitNext(main) instanceof LoginNewActivity);
    }

    @Test
    public void laterStartsSkipTheGuide() {
        Activity first = AppHost.launch(SplanshActivity.class, null);
        AppHost.find(first, "iv_start_main").performClick();
        AppHost.awaitNext(first);

        // The second launch counts only because the first launch in this same test already tapped
        // through the guide.
        Activity again = AppHost.launch(SplanshActivity.class, null);
        assertTrue(AppHost.awaitNext(again) instanceof MainActivity);
    }
}
