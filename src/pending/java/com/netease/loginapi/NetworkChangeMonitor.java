/*
 * Defines a connectivity broadcast receiver that queues a refresh of the cached network type on a
 * single background thread.
 */
package com.netease.loginapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkChangeMonitor {
    public ConnectivityReceiver receiver;
    public Context context;
    /**
     * One worker thread runs refreshes one after another, off the broadcast thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            NetworkTypeDetector.updateNetworkType(context);
        }
    };

    /**
     * NetworkTypeDetector re-reads the network type on every getNetworkType call while this is
     * false.
     */
    public boolean registered = false;

    // 广播接收器
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Other actions are ignored; the refresh uses the monitor's context field, not the
                // broadcast's context.
                executor.submit(refreshTask);
            }
        }
    }

}
