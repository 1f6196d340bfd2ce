/*
 * Stand-in for the IM SDK's push channel check (com.netease.nimlib mixpush core, not served by any
 * registry): a vendor channel is usable when its client is on the class path, the device supports
 * it and the manifest declares its service.
 */
package com.netease.nimlib.mixpush.core;

import android.content.Context;

public abstract class PushChannelChecker {
    protected final int channelId;

    public PushChannelChecker(int channelId) {
        this.channelId = channelId;
    }

    public boolean check(Context context) {
        return isPushSDKFinder() && isFrameWorkSupport(context) && isManifestConfig(context);
    }

    protected abstract boolean isFrameWorkSupport(Context context);

    protected abstract boolean isManifestConfig(Context context);

    protected abstract boolean isPushSDKFinder();
}
