/*
 * Implements the push channel for the Heytap push SDK. register checks whether the device supports
 * that push; if it does, it asks HeytapPushManager to register, and otherwise it reports an empty
 * token. The registration callback passes a non-empty registerId through onToken to MixPushManager
 * under channel id 10. It retries on some result codes and reports an empty token on others.
 * Notification clicks are passed to MixPushManager together with the global mix push config.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.MixPushConfig2;
import com.netease.nimlib.mixpush.core.MixPushChannel;
import com.netease.nimlib.mixpush.core.MixPushManager;

import java.util.Map;

/**
 * OPPO 推送通道，处理 Oppo 推送内容
 */
public class OppoPush implements MixPushChannel {

    /**
     * Upper bound on doRegister attempts per register call: the first try plus up to two retries.
     */
    public static final int INIT_MAX_TIMES = 3;

    /**
     * Static and reset to 0 in register, so the retry budget is shared by all instances and
     * restarts on each new register call.
     */
    public static int initCount = 0;

    @Override
    public void register(final Context context, String businessId, final String appKey, final String appSecret) {
        Logger2.logPush("oppo push start register");
        initCount = 0;
        // 检测Rom
        boolean isOppoRom = HeytapPushManager.isSupportPush(context);
        if (isOppoRom) {
            doRegister(context, appKey, appSecret);
        } else {
            onToken("");
        }
    }

    private void doRegister(final Context context, final String appKey, final String appSecret) {
        // Pre-increment: calls 1 to 3 register, the fourth returns at once; for example, codes -1
        // or 13 three times in a row leave the third retry doing nothing.
        if (++initCount > INIT_MAX_TIMES) {
            return;
        }
        // 初始化 PushManager
        try {
            HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int code, String registerId) {
                    Logger2.logPush(String.format("oppo push on register, state=%s, registerId(token)=%s", code, registerId));
                    switch (code) {
                        case 0:
                            // 0:注册成功
                            if (!TextUtils.isEmpty(registerId)) {
                                // A success with an empty registerId reports nothing, not even an
                                // empty token.
                                onToken(registerId);
                            }
                            break;
                        case -1:
                        case 13:
                            // 重试注册
                            doRegister(context, appKey, appSecret);
                            break;
                        case 11:
                        case 14:
                            // Reports an empty token, just as register does on an unsupported
                            // device.
                            onToken("");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onUnRegister(int i) {

                }

                @Override
                public void onGetPushStatus(int i, int i1) {

                }

                @Override
                public void onGetNotificationStatus(int i, int i1) {

                }

                @Override
                public void onError(int errorCode, String s) {

                }

                @Override
                public void onSetPushTime(int i, String s) {

                }

            });

            // 申请通知权限
            HeytapPushManager.requestNotificationPermission();


        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logPush("oppo push query token with exception " + e.getMessage());
        }
    }

    @Override
    public boolean clearNotification(Context context) {
        return false;
    }

    @Override
    public void onNotificationClick(Context context, Object msg) {
        Logger2.logPush("oppo push on onNotificationClick");
        // The cast relies on msg being the Map<String, String> of parsed JSON fields that
        // OppoAppPushService and OppoPushService build.
        MixPushManager.handleNotificationClick(context, (Map<String, String>) msg, MixPushConfig2.getConfig());
    }

    @Override
    public void onToken(String token) {
        Logger2.logPush("oppo push on token:" + token);
        // Id 10 is the same id the data message services use to look this channel up through
        // MixPushManager.getChannel.
        MixPushManager.onToken(10, token);
    }


}
