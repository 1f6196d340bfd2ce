/*
 * Stand-in for the IM SDK's base class for the app's own Huawei push service
 * (com.netease.nimlib.sdk.mixpush, not served by any registry).
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import com.huawei.hms.push.RemoteMessage;

public class HWPushMessageService {
    protected Context context;

    public void onCreate(Context context) {
        this.context = context;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
