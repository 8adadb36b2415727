/*
 * Drives the cover-photo flow end to end. It logs in, opens the moments feed, and taps the header
 * background to bring up the app's photo dialog. It then picks the album option and answers the
 * picker intent with a PNG written into the app's cache directory. Finally it runs the upload
 * service. The test passes when the user record's BgImgUrl in the stub store differs from the
 * value read before the flow.
 */
package com.tornerio.ui;

import static com.tornerio.ui.MomentsJobsTest.runStartedService;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Picking a photo from the album hands its path to the screen, which uploads it as my moments cover. */
public class MediaJobsTest extends AppTest {

    @Test
    public void albumPhotoBecomesMyCover() throws Exception {
        Activity main = logIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The cover is read before the flow so that a change can be detected; a null here still
        // works, because the check calls equals on the new value.
        String before = AppHost.server().store().one("users", "UserCustomerId", "1001").getString("BgImgUrl");

        Activity feed = MomentsJobsTest.openFeed(main);
        tap(feed, "other_dongtan_header_bg");
        android.support.v4.app.FragmentManager fragments = ((android.support.v4.app.FragmentActivity) feed).getSupportFragmentManager();
        // The dialog fragment is committed asynchronously, so the test waits for both the fragment
        // and its dialog.
        assertTrue(AppHost.await(() -> fragments.findFragmentByTag("photoDialog") != null
                && ((android.support.v4.app.DialogFragment) fragments.findFragmentByTag("photoDialog")).getDialog() != null));
        ((android.support.v4.app.DialogFragment) fragments.findFragmentByTag("photoDialog")).getDialog()
                .findViewById(com.example.ui.R.id.tv_right_select).performClick();
        // Takes the first intent started for a result, whatever its action.
        ShadowActivity.IntentForResult asked = shadowOf(feed).getNextStartedActivityForResult();
        assertTrue(asked != null);

        // The system picker: the user chooses a photo on the device.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // ImageIO writes the file because the test runs on the JVM; the picture is a blank 40 by
        // 30 RGB image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent picked = new Intent();
        picked.setData(Uri.fromFile(photo));
        shadowOf(feed).receiveResult(asked.intent, Activity.RESULT_OK, picked);

        // Runs the last started HttpPostFormService, which sends the picture to the stub server.
        runStartedService();
        assertTrue(AppHost.await(() -> {
            String now = AppHost.server().store().one("users", "UserCustomerId", "1001").getString("BgImgUrl");
            return now != null && !now.equals(before);
        }));
        // The check is repeated outside the await so that a failure reports both values.
        assertNotEquals(before, AppHost.server().store().one("users", "UserCustomerId", "1001").getString("BgImgUrl"));
    }
}
