/*
 * Fetches the Firebase Cloud Messaging token when the channel is registered and hands it to
 * MixPushManager under channel id 8, the same id FCMTokenService uses to look this channel up when
 * Firebase issues a new token.
 */
package com.netease.nimlib.mixpush.fcm;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.core.MixPushChannel;
import com.netease.nimlib.mixpush.core.MixPushManager;

public class FCM implements MixPushChannel {

    @Override
    public void register(Context context, String appId, String appKey, String certificateName) {
        Logger2.info("fcm push register start");

        // The token request is asynchronous, so register returns at once and the result arrives
        // later in onComplete.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Logger2.info("getInstanceId failed" + task.getException());
                    // A failed request still reaches onToken, with an empty string, so the manager
                    // is called whether or not a token was obtained.
                    onToken("");
                    return;
                }

                String token = task.getResult();
                onToken(token);

            }
        });
    }

    @Override
    public boolean clearNotification(Context context) {
        return false;
    }

    @Override
    public void onToken(String token) {
        Logger2.info("fcm push onToken " + token);
        MixPushManager.onToken(8, token);
    }

    @Override
    public void onNotificationClick(Context context, Object obj) {

    }
}
