/*
 * Keeps the screen in the IM client's listener list from onCreate until onDestroy, with empty
 * callbacks for subclasses to override. It also holds at most one progress dialog and one toast:
 * each new one replaces the last. onDestroy closes a dialog that is still open, so it does not
 * outlive the window.
 */
package com.galvanix.ichat.app;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.galvanix.cim.client.android.CIMEventListener;
import com.galvanix.cim.client.android.CIMListenerManager;
import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.mutual.SentBody;
import com.tornerio.dialog.LoadingDialog;

/**
 * Base of the screens that follow the IM connection (main screen, chat, orders): registered
 * with the IM client from onCreate to onDestroy, it hands each event to the callback of the
 * same name, which these screens override.
 */
public class CIMMonitorFragmentActivity extends AppCompatActivity implements CIMEventListener {

    /**
     * Null whenever no dialog has been shown or the last one was hidden.
     */
    private LoadingDialog progressDialog;

    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CIMListenerManager.registerMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        CIMListenerManager.removeMessageListener(this);
        // The dialog is closed before super.onDestroy, so it is not left attached to a window that
        // is going away.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(Message message) {
    }

    @Override
    public void onMessageOfflineNotReceived(Message message) {
    }

    @Override
    public void onReplyReceived(ReplyBody body) {
    }

    @Override
    public void onSentSucceed(SentBody body) {
    }

    @Override
    public void onSentFailed(Exception e, SentBody body) {
    }

    @Override
    public void onConnectionSucceed() {
    }

    @Override
    public void onConnectionClosed() {
    }

    @Override
    public void onConnectionFailed(Exception e) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // On a finishing activity, showing a dialog may fail to attach to its window, so the call
        // is dropped.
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
        // Cleared even when the dialog was already dismissed, so the next show always builds a new
        // one.
        progressDialog = null;
    }

    public void showToask(String message) {
        if (toast != null) {
            // Cancelling the earlier toast makes quick successive messages replace each other
            // instead of queuing one after another.
            toast.cancel();
        }
        // The application context keeps the toast from holding a reference to this activity.
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
