/*
 * Stand-in for Huawei HMS push's HmsMessageService (not served by any registry): the service the
 * push client binds to deliver messages and tokens. No HMS runs on this machine, so nothing binds
 * it; the callbacks are what subclasses override.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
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
