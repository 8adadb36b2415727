/*
 * Bound service that passes connect calls to CIMConnectorManager and, from onCreate until
 * onDestroy, forwards each connectivity broadcast to CIMListenerManager with the active network,
 * or null when none is up.
 */
package com.galvanix.cim.client.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the IM client library's service (bound by MainActivity): connects the
 * CIMConnectorManager and reports connectivity changes to the listeners.
 */
public class CIMConnectorService extends Service {

    /** Set by the app when the user logs out; a connection that closes afterwards is not reported. */
    public static boolean isLoginOut;

    private final IBinder binder = new LocalBinder();
    private BroadcastReceiver networkReceiver;

    public class LocalBinder extends Binder {
        public CIMConnectorService getService() {
            return CIMConnectorService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
                CIMListenerManager.notifyNetwork(active);
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void connect(String host, int port) {
        CIMConnectorManager.getManager(this).connect(host, port);
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroy();
    }
}
