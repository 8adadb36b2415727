/*
 * Shows a short toast saying the network connection failed, but only while the app is not in the
 * background. The custom action string always raises the toast. The system connectivity-change
 * action raises it only when there is no active network, or the active one is not both connected
 * and available.
 */
package com.tornerio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.tornerio.utils.AppUtils;
import com.galvanix.ichat.app.MChatApplication;

/**
 * 广播接收者
 */
public class HttpNetWorkReceiver extends BroadcastReceiver {
    private final String actionNotAvailable="network.not.avilable";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(!AppUtils.isAppInBackground(MChatApplication.getInstance())) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            boolean isAvalible = info != null && info.isConnected() && info.isAvailable();
            if (actionNotAvailable.equals(action) || (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !isAvalible)) {
                Toast.makeText(context, "网络连接失败，请开启网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
