/*
 * Registers with the Honor push client by asking it for a token, then reports that token to
 * MixPushManager under id 11 and to the app's HonorPushMessageService delegate if one is found.
 * Notification clicks are handed to MixPushManager together with the current MixPushConfig2
 * configuration. Tokens that arrive later through HonorPushService reach the same onToken via the
 * channel held under id 11.
 */
package com.netease.nimlib.mixpush.honor;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.MixPushConfig2;
import com.netease.nimlib.mixpush.core.MixPushChannel;
import com.netease.nimlib.mixpush.core.MixPushManager;
import com.netease.nimlib.sdk.mixpush.HonorPushMessageService;

import java.util.Map;

public class HonorPush implements MixPushChannel {

    private void getToken(final Context context) {
        // The token comes back asynchronously; on failure the error is only logged, so
        // MixPushManager receives nothing for that attempt.
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorString) {
                Logger2.info("query honor push token error,errorCode = " + errorCode + ",errorString = "
                        + errorString);
            }

            @Override
            public void onSuccess(String token) {
                Logger2.info("honor push received token: " + token);
                onToken(token);
                // searchService looks the delegate up at most once per process; when none exists,
                // only MixPushManager sees the token.
                HonorPushMessageService delegate = HonorPushService.searchService(context);
                if (delegate != null) {
                    delegate.onNewToken(token);
                }
            }
        });
    }


    @Override
    public void onNotificationClick(Context context, Object obj) {
        Logger2.info("honor push on notification click");
        try {
            // obj must be a Map; any other type throws ClassCastException, which is caught and
            // logged like any other error.
            MixPushManager.handleNotificationClick(context, (Map) obj, MixPushConfig2.getConfig());
        } catch (Throwable e) {
            Logger2.info(e.getMessage());
        }
    }

    @Override
    public void onToken(String token) {
        Logger2.info("honor push on token:" + token);
        MixPushManager.onToken(11, token);
    }

    @Override
    public void register(Context context, String appId, String appKey, String certificateName) {
        Logger2.info("honor push start register");
        getToken(context);
    }

    @Override
    public boolean clearNotification(Context context) {
        return false;
    }

}
