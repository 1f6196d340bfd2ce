/*
 * Keeps network state current and tells the HttpDns manager of each connectivity change. register
 * refreshes NetworkHelper once, then registers one shared static receiver for the connectivity
 * action; each matching broadcast refreshes NetworkHelper again before notifying HttpDnsManager.
 */
package com.netease.nimlib.push.net.httpdns.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.nimlib.log.impl.core.CoreLog;
import com.netease.nimlib.push.net.httpdns.HttpDnsManager;

/**
 * 网络监听
 */
public class NetworkMonitor {

    public static class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Runs before onNetworkChange, so the manager reacts only after NetworkHelper
                // holds the new state.
                NetworkHelper.update(context);
                HttpDnsManager.getInstance().onNetworkChange();
            }
        }
    }

    private Context context;

    private static ConnectionChangeReceiver connectionReceiver = new ConnectionChangeReceiver();

    public void register(Context context) {
        this.context = context;
        // Refreshes state now, because no broadcast arrives until the network actually changes.
        NetworkHelper.update(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Any Throwable from registration is logged and swallowed, so register never throws.
        try {
            context.registerReceiver(connectionReceiver, intentFilter);
            CoreLog.info("NetworkMonitor", "registerReceiver");
        } catch (Throwable tr) {
            CoreLog.error("NetworkMonitor", "registerReceiver error", tr);
        }
    }
}
