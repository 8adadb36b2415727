/*
 * Gives the screens that extend it shared helpers and state rather than behaviour. It holds a
 * single progress dialog that is replaced on each show and closed in onDestroy, a single centred
 * toast that cancels the one before it, the request parameter map and the owner id. onLoadMore is
 * an empty hook that list screens call when the user reaches the end.
 */
package com.galvanix.ichat.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.tornerio.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of most screens: a progress dialog, a centred toast, the parameter map that
 * HttpAPIResponser screens hand to their requester, and the id of the user whose content the
 * screen shows.
 */
public class CommonBaseActivity extends FragmentActivity {

    /** Request parameters returned by getRequestParams() of screens that send API requests. */
    protected Map<String, Object> apiParams = new HashMap<String, Object>();

    /** UserCustomerId of the owner of the content shown (a moment, a photo wall). */
    protected String ownerUserCustomerId;

    private LoadingDialog progressDialog;

    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showProgressDialog(String message) {
        // Dialogs shown through this overload can be dismissed with the back key.
        showProgressDialog(message, true);
    }

    /** A new dialog each call; the previous one is closed first. */
    public void showProgressDialog(String message, boolean cancelable) {
        // Nothing is shown once the screen is finishing, since the dialog may no longer attach to
        // its window.
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        progressDialog.setMessage(message);
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Reset to null in every case, so a dismissed dialog is never shown again.
        progressDialog = null;
    }

    public void showToask(String message) {
        if (toast != null) {
            toast.cancel();
        }
        // Built on the application context and centred on screen; because the previous toast was
        // cancelled first, a burst of messages shows only the latest.
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Called by list screens when the user scrolls to the end; screens with paging override it. */
    public void onLoadMore() {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog does not outlive the screen's window.
        hideProgressDialog();
        super.onDestroy();
    }
}
