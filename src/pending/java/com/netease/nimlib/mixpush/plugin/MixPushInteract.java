/*
 * Adapter that forwards each IMixPushInteract call to the static MixPushManager, or to
 * PushTokenHelper for the token; it holds no state of its own.
 */
package com.netease.nimlib.mixpush.plugin;

import com.netease.nimlib.ipc.model.IpcMessage;
import com.netease.nimlib.mixpush.PushTokenHelper;
import com.netease.nimlib.mixpush.PushTypeProvider;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.plugin.interact.IMixPushInteract;

public class MixPushInteract implements IMixPushInteract {

    /**
     * 分发推送消息
     *
     * @param message push消息
     */
    @Override
    public void dispatchMessage(IpcMessage message) {
        MixPushManager.dispatchMessage(message);
    }

    /**
     * 停止推送
     */
    @Override
    public void stopPush() {
        MixPushManager.stop();
    }

    /**
     * 是否走 iOS 的推送方式
     *
     * @return true 走IOS
     */
    @Override
    public boolean isIosPushType() {
        return MixPushManager.isIosPushType();
    }

    @Override
    public String getPushToken() {
        // The token is read for whatever push type PushTypeProvider reports at call time, so the
        // result depends on the config in effect then.
        return PushTokenHelper.getToken(PushTypeProvider.getPushType());
    }

    /**
     * 启动推送
     */
    @Override
    public void startPush() {
        MixPushManager.start();
    }
}
