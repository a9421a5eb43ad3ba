/*
 * Broadcast receiver that refreshes the shared MainApplication.isNetworkConnection flag on each
 * delivery, reading the active network from the connectivity service.
 */
package com.brirovia.android.controller.reserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirovia.android.controller.application.MainApplication;

/**
 * 网络状态监听
 */
public class MonitorNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as disconnected, as does one that exists but is not yet
        // connected.
        MainApplication.isNetworkConnection = info != null && info.isConnected();
    }
}
