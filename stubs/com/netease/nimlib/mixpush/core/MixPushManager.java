/*
 * Stand-in for the IM SDK's push manager (com.netease.nimlib mixpush core, not served by any
 * registry): keeps the channel of each push type and the token each one reported, and opens the
 * app when a notification of the IM server is tapped. Push types: 5 Xiaomi, 6 Huawei, 8 FCM,
 * 10 OPPO, 11 Honor.
 */
package com.netease.nimlib.mixpush.core;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.MixPushConfig2;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

public class MixPushManager {
    private static final Map<Integer, String> CHANNEL_CLASSES = new HashMap<>();
    private static final Map<Integer, MixPushChannel> CHANNELS = new HashMap<>();
    private static final Map<Integer, String> TOKENS = new HashMap<>();

    static {
        CHANNEL_CLASSES.put(8, "com.netease.nimlib.mixpush.fcm.FCM");
        CHANNEL_CLASSES.put(10, "com.netease.nimlib.mixpush.oppo.OppoPush");
        CHANNEL_CLASSES.put(11, "com.netease.nimlib.mixpush.honor.HonorPush");
    }

    public static synchronized MixPushChannel getChannel(final int pushType) {
        MixPushChannel channel = CHANNELS.get(pushType);
        if (channel == null) {
            channel = createChannel(pushType);
            CHANNELS.put(pushType, channel);
        }
        return channel;
    }

    private static MixPushChannel createChannel(final int pushType) {
        String className = CHANNEL_CLASSES.get(pushType);
        if (className != null) {
            try {
                return (MixPushChannel) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Logger2.info("push channel " + pushType + " unavailable: " + e);
            }
        }
        // Types whose vendor glue only reports tokens get a channel that does just that.
        return new MixPushChannel() {
            @Override
            public void register(Context context, String appId, String appKey, String certificateName) {
            }

            @Override
            public boolean clearNotification(Context context) {
                return false;
            }

            @Override
            public void onToken(String token) {
                MixPushManager.onToken(pushType, token);
            }

            @Override
            public void onNotificationClick(Context context, Object message) {
                if (message instanceof MiPushMessage) {
                    handleNotificationClick(context, ((MiPushMessage) message).getExtra(), MixPushConfig2.getConfig());
                } else if (message instanceof Map) {
                    //noinspection unchecked
                    handleNotificationClick(context, (Map<String, String>) message, MixPushConfig2.getConfig());
                }
            }
        };
    }

    public static synchronized void onToken(int pushType, String token) {
        Logger2.logPush("push type " + pushType + " token: " + token);
        if (token == null || token.isEmpty()) {
            TOKENS.remove(pushType);
        } else {
            TOKENS.put(pushType, token);
        }
    }

    public static synchronized String getToken(int pushType) {
        return TOKENS.get(pushType);
    }

    public static void handleNotificationClick(Context context, Map<String, String> extras, MixPushConfig2 config) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            Logger2.logPush("no launcher to open for the notification");
            return;
        }
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                launch.putExtra(entry.getKey(), entry.getValue());
            }
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launch);
    }
}
