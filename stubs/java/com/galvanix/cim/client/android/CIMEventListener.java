package com.galvanix.cim.client.android;

import android.net.NetworkInfo;

import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.mutual.SentBody;

/**
 * Stand-in for the IM client library's event listener. Screens register through CIMListenerManager;
 * every callback runs on the main thread.
 */
public interface CIMEventListener {

    /** A message the server pushed (chat, friend request, shop authorisation, ...). */
    void onMessageReceived(Message message);

    /** A type 999 message: this account was bound on another connection, so this one went offline. */
    void onMessageOfflineNotReceived(Message message);

    /** The server's reply to a SentBody (bind, logout, heartbeat). */
    void onReplyReceived(ReplyBody body);

    void onSentSucceed(SentBody body);

    void onSentFailed(Exception e, SentBody body);

    void onConnectionSucceed();

    /** The connection closed (not reported after a logout). */
    void onConnectionClosed();

    void onConnectionFailed(Exception e);

    /** Connectivity changed; active is null when no network is up. */
    void onNetworkChanged(NetworkInfo active);
}
