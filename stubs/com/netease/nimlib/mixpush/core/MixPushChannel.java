/*
 * Stand-in for the IM SDK's push channel interface (com.netease.nimlib mixpush core, not served by
 * any registry), as the vendor glue in com/netease/nimlib/mixpush implements and calls it.
 */
package com.netease.nimlib.mixpush.core;

import android.content.Context;

public interface MixPushChannel {
    void register(Context context, String appId, String appKey, String certificateName);

    boolean clearNotification(Context context);

    void onToken(String token);

    void onNotificationClick(Context context, Object message);
}
