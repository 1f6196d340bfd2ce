/*
 * Passes the binder from a service connection callback to a thread that waits for it, with a time
 * limit. onServiceConnected puts the binder into a one-slot queue, and awaitBinder takes it out,
 * blocking for up to timeoutMillis.
 */
package com.netease.mobsec.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ServiceBinderFuture implements ServiceConnection {

    public final LinkedBlockingQueue<IBinder> binderQueue;
    public long timeoutMillis;
    public boolean bound;

    public ServiceBinderFuture(long timeoutMillis) {
        this.bound = false;
        this.binderQueue = new LinkedBlockingQueue<IBinder>(1);
        this.timeoutMillis = timeoutMillis;
    }

    public IBinder awaitBinder() throws InterruptedException {
        // Each instance allows only one wait, so a second call throws even if the first one timed
        // out.
        if (bound) {
            throw new IllegalStateException();
        }
        bound = true;
        // Returns null if no binder arrives within timeoutMillis.
        return binderQueue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        try {
            this.binderQueue.put(iBinder);
        } catch (InterruptedException e) {
            /**ignore*/
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
