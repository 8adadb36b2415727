/*
 * Shared helpers that drive the app's screens under Robolectric as a user would. Most helpers
 * first let a second of main-looper time pass. They then wait through AppHost.await for the popup,
 * dialog, list row or finished screen they need, and fail the test if it never comes. The photo
 * helpers play the gallery and cropper apps: they answer the intents the app started for a result
 * with a small PNG file. runStartedUpload plays the system by running the queued form-posting
 * service. Started intents and results pass through the Robolectric shadows of the activity and
 * application, whose queues these helpers take entries from.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvanix.stubserver.Store;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the job tests of wallet, finance, logistics, exhibitions and company data share. */
public abstract class JobTestBase extends AppTest {

    /**
     * The stub server's data store, where tests seed records and check what the app sent.
     */
    static Store store() {
        return AppHost.server().store();
    }

    /** A moment passes, as between two taps of a user (delayed work of the app runs). */
    static void pause() {
        // Anything the app posts with a delay of up to one second runs here; longer delays stay
        // queued until a later pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view with the given id name a moment after the last tap. */
    protected static void tap(Activity a, String idName) {
        // Pausing first lets work queued by the previous tap finish before this tap is delivered.
        pause();
        AppTest.tap(a, idName);
    }

    /**
     * getIdentifier returns 0 when the package has no id of that name.
     */
    static int id(Activity a, String idName) {
        return a.getResources().getIdentifier(idName, "id", a.getPackageName());
    }

    /** The popup window shown last, once it shows. */
    static PopupWindow awaitPopup() {
        pause();
        // A one-element array lets the lambda keep the popup it found, since a lambda can only
        // capture effectively final locals.
        final PopupWindow[] shown = new PopupWindow[1];
        // A popup that exists but has been dismissed does not count as shown.
        assertTrue(AppHost.await(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && shown[0].isShowing()));
        return shown[0];
    }

    /** The dialog shown last, once it shows. */
    static Dialog awaitDialog() {
        pause();
        // The latest dialog is read again on return rather than kept from the check.
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** The shown texts under a view, in layout order (of a dialog or popup). */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        // A view that is INVISIBLE or GONE drops its whole subtree, so texts inside a hidden
        // container are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Texts are trimmed and blank ones dropped: a label showing " 5 " yields "5", and an empty
        // label yields nothing.
        if (v instanceof TextView && ((TextView) v).getText() != null && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        // A parent's text comes before its children's, depth first, which gives layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Depth-first search for the first EditText under v, or null if there is none; unlike texts,
     * it ignores visibility.
     */
    static EditText firstEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Taps a row of a list once it has that many rows. */
    static void tapRow(AdapterView<?> list, int position) {
        pause();
        // The adapter must hold more than position rows: position 2 needs a count of at least 3.
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position));
        // The row view is built fresh from the adapter with no convertView, and the click carries
        // the list's own id for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Delivers the result the finished screen set to the screen that started it for a result. */
    static void returnResult(Activity from, Activity finished) {
        // The result is read only once the screen is finishing, after it has set its result code
        // and intent.
        assertTrue(AppHost.await(finished::isFinishing));
        // The finished screen's own intent serves as the request, so the result is matched to the
        // intent that from started for a result.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A small picture file, as a gallery or cropper app writes one. */
    static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64 by 40 ARGB bitmap written as PNG, which creates or overwrites the file; PNG
            // ignores the quality value of 100.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The intent a started the last for a result with the given action, or null. */
    static Intent startedForResult(Activity a, String action) {
        Intent found = null;
        ShadowActivity.IntentForResult started;
        // Takes every entry off the queue of intents started for a result and keeps the last one
        // whose action matches, so later calls no longer see any of them.
        while ((started = shadowOf(a).getNextStartedActivityForResult()) != null) {
            // An intent with no action never matches, because equals with a null argument is
            // false.
            if (action.equals(started.intent.getAction())) {
                found = started.intent;
            }
        }
        return found;
    }

    /**
     * In the app's photo dialog (shown by a tap), picks a picture from the album as the gallery app
     * returns it, and crops it as the cropper app does when the dialog asks for that.
     */
    static void pickPhoto(Activity a) throws Exception {
        // Grants write access to external storage before the dialog acts, so the photo flow passes
        // its permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pause();
        // a must be a FragmentActivity holding a support DialogFragment tagged photoDialog, or the
        // cast or assertion fails.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("photoDialog");
        assertNotNull(dialog);
        dialog.getView().findViewById(id(a, "tv_right_select")).performClick();
        Intent album = startedForResult(a, Intent.ACTION_CHOOSER);
        assertNotNull(album);
        File photo = picture(File.createTempFile("photo", ".png"));
        // Answers the chooser as a gallery does, with the picked file's URI as the result data.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        pause();
        // A crop request exists only when the app asks for cropping; the picture is then written
        // to its EXTRA_OUTPUT path and success is reported with an empty intent.
        Intent crop = startedForResult(a, "com.android.camera.action.CROP");
        if (crop != null) {
            picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
            pause();
        }
    }

    /** Runs the upload service the app started, as the system would. */
    static void runStartedUpload() {
        // Takes the oldest pending service start without checking its component.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(upload);
        // create then startCommand calls onCreate and onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(HttpPostFormService.class, upload).create().startCommand(0, 1);
    }
}
