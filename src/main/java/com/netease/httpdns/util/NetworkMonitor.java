/*
 * Syncs the network type and refreshes the service's cache once on start, then again on every
 * connectivity broadcast. stop unregisters and forgets the context, so a stop before start, or a
 * second stop, does nothing.
 */
package com.netease.httpdns.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.httpdns.HttpDnsService;

/**
 * Keeps the network type current and tells the service when the network changes.
 */
public class NetworkMonitor {

    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkUtil.syncNetworkType(context);
            HttpDnsService.getInstance().updateCached();
        }
    };

    public void start(Context context) {
        // Registers against the application context rather than the caller's, and stop unregisters
        // with that same context.
        this.context = context.getApplicationContext();
        NetworkUtil.syncNetworkType(this.context);
        HttpDnsService.getInstance().updateCached();
        try {
            this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            // A failed registration is only logged; the first sync and cache refresh above have
            // already run.
            IpcServiceConstants.LOG.error("[NetworkMonitor]start error: ", e);
        }
    }

    public void stop() {
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            IpcServiceConstants.LOG.error("[NetworkMonitor]stop error: ", e);
        }
        context = null;
    }
}
