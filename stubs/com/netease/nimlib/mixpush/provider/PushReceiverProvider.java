/*
 * Stand-in for the IM SDK's lookup of the app's own push receiver (com.netease.nimlib, not served
 * by any registry): the first receiver the app declares that extends MiPushMessageReceiver.
 */
package com.netease.nimlib.mixpush.provider;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;

public class PushReceiverProvider {
    private static MiPushMessageReceiver miPushReceiver;
    private static boolean searched;

    public static synchronized MiPushMessageReceiver getMiPushReceiver(Context context) {
        if (searched || context == null) {
            return miPushReceiver;
        }
        searched = true;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    Class<?> type = Class.forName(receiver.name);
                    if (MiPushMessageReceiver.class.isAssignableFrom(type)) {
                        miPushReceiver = (MiPushMessageReceiver) type.getDeclaredConstructor().newInstance();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logPush("push receiver lookup failed: " + e);
        }
        return miPushReceiver;
    }
}
