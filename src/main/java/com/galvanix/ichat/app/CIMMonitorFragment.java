/*
 * Keeps each tab fragment in the IM client's listener list for as long as the fragment exists,
 * from onCreate to onDestroy. Subclasses override only the event callbacks they need, since every
 * callback here is empty. The class also offers findViewById against the fragment's own view, and
 * an empty getMessageRequestRefresh that the hosting screen calls with its broadcasts.
 */
package com.galvanix.ichat.app;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvanix.cim.client.android.CIMEventListener;
import com.galvanix.cim.client.android.CIMListenerManager;
import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.mutual.SentBody;

/**
 * Base of the main screen's tab fragments: registered with the IM client while it exists, and
 * told by the main screen about refresh broadcasts through getMessageRequestRefresh.
 */
public class CIMMonitorFragment extends Fragment implements CIMEventListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onCreateView means events keep arriving while the
        // fragment's view is destroyed and rebuilt, so overrides must cope with findViewById
        // returning null.
        CIMListenerManager.registerMessageListener(this);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, so no event reaches a fragment that is being torn down.
        CIMListenerManager.removeMessageListener(this);
        super.onDestroy();
    }

    /** Looks a view up in this fragment's view. */
    public View findViewById(int id) {
        View root = getView();
        // Returns null before onCreateView and after onDestroyView, because getView() is null
        // then.
        return root == null ? null : root.findViewById(id);
    }

    /**
     * The main screen passes on its refresh broadcasts ("notice.send.loadmsg",
     * "notice.send.refresh", "network.to.refresh", ...); tabs that show such data reload it.
     */
    public void getMessageRequestRefresh(Intent intent) {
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
}
