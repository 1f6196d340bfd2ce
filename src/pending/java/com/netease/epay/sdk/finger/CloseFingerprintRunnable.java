/*
 * Runnable that closes fingerprint payment for the current account on the server without reporting
 * any result to a controller.
 */
package com.netease.epay.sdk.finger;

import android.content.Context;

public class CloseFingerprintRunnable implements Runnable {

    private final Context context;

    CloseFingerprintRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new CloseFingerprintRequest(false).execute(context, true);
    }
}
