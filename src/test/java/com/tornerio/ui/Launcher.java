/*
 * Runs the app as a printed walkthrough rather than a check. It launches the splash screen and
 * loops: it waits three seconds, prints the screen's class and visible texts, then moves to
 * whatever screen that one started. When no screen was started, it taps the next view named in the
 * taps property if the screen has it, then waits for a new screen. The run ends when a screen
 * leads nowhere.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in its host (README: the start command). Starts the stub server, builds the launcher
 * activity, follows every activity the app starts and prints each screen (activity, shown texts).
 * -Dtaps=id1,id2 names the views a user taps, in order, when the screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @BeforeClass
    public static void startServer() {
        System.out.println("stub server at " + AppHost.server().baseUrl());
    }

    @Test
    public void run() {
        // Without the property, split yields one empty string, which the length check below treats
        // as no taps.
        String[] taps = System.getProperty("taps", "").split(",");
        int tap = 0;
        Activity screen = AppHost.launch(SplanshActivity.class, null);
        while (screen != null) {
            // A condition that is never true makes await use its whole 3000 ms timeout, giving the
            // screen time to settle.
            AppHost.await(() -> false, 3000);
            System.out.println("== " + screen.getClass().getName());
            for (String text : AppHost.texts(screen)) {
                System.out.println("   " + text);
            }
            Activity next = AppHost.next(screen);
            while (next == null && tap < taps.length && taps[tap].length() > 0) {
                View v = AppHost.find(screen, taps[tap]);
                // A named view missing from this screen stops the tapping, and since next is still
                // null the whole run ends.
                if (v == null) {
                    break;
                }
                // The index moves forward only when a tap actually happens.
                System.out.println("-- tap " + taps[tap++]);
                v.performClick();
                next = AppHost.awaitNext(screen);
            }
            screen = next;
        }
    }
}
