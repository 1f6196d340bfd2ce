/*
 * Stand-in for the IM SDK's base class for the app's own Honor push service
 * (com.netease.nimlib.sdk.mixpush, not served by any registry).
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushDataMsg;

public class HonorPushMessageService {
    protected Context context;

    public void onCreate(Context context) {
        this.context = context;
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    public void onNewToken(String token) {
    }
}
