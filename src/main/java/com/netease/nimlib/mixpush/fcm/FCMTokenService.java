/*
 * Receives new tokens from Firebase and passes each to the onToken of the channel MixPushManager
 * holds under id 8, the id FCM reports tokens with.
 */
package com.netease.nimlib.mixpush.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.netease.nimlib.mixpush.core.MixPushChannel;
import com.netease.nimlib.mixpush.core.MixPushManager;

public class FCMTokenService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        MixPushChannel c = MixPushManager.getChannel(8);
        c.onToken(token);
    }
}
