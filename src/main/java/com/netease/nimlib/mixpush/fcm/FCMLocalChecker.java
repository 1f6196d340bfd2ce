/*
 * Answers the three PushChannelChecker hooks for FCM: the device must report Play services status
 * 2, the manifest test always passes, and the Firebase messaging class must be loadable.
 */
package com.netease.nimlib.mixpush.fcm;

import android.content.Context;

import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.core.PushChannelChecker;

public class FCMLocalChecker extends PushChannelChecker {

    public FCMLocalChecker(int channelId) {
        super(channelId);
    }

    @Override
    protected boolean isFrameWorkSupport(Context context) {
        return GooglePlayServicesStatus.getStatus() == 2;
    }

    @Override
    protected boolean isManifestConfig(Context context) {
        return true;
    }

    @Override
    protected boolean isPushSDKFinder() {
        try {
            // Catching Throwable also covers errors raised while loading or initialising the
            // class, not only ClassNotFoundException.
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            Logger2.info("fcm push sdk find");
            return true;
        } catch (Throwable e) {
            Logger2.info("fcm push sdk not find");
            return false;
        }
    }
}
