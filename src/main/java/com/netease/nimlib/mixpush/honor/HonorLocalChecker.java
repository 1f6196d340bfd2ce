/*
 * Runs the three local checks for the Honor push channel: device support for Honor push, a
 * manifest declaration of HonorPushService for the Honor messaging action, and presence of the
 * Honor push SDK. Each check turns its expected failure into false and logs it, so a missing SDK
 * or declaration disables the channel instead of crashing.
 */
package com.netease.nimlib.mixpush.honor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushClient;
import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.MixPushUtil;
import com.netease.nimlib.mixpush.ManifestConfigException;
import com.netease.nimlib.mixpush.core.PushChannelChecker;

/**
 * Honor 推送本地校验
 */

public class HonorLocalChecker extends PushChannelChecker {

    public HonorLocalChecker(int channelId) {
        super(channelId);
    }

    @Override
    protected boolean isFrameWorkSupport(Context context) {
        try {
            // Any error from the Honor client, including a class that cannot be loaded, is
            // reported as no support.
            return HonorPushClient.getInstance().checkSupportHonorPush(context);
        } catch (Throwable e) {
            Logger2.info("Honor isFrameWorkSupport error = " + e.getMessage());
            return false;
        }
    }

    @Override
    protected boolean isManifestConfig(Context context) {
        Intent resolve;
        String packageName;
        try {
            packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            resolve = new Intent(HonorPushService.ACTION);
            resolve.setPackage(packageName);
            // checkService signals a missing declaration by throwing ManifestConfigException; only
            // that exception is caught, so any other one propagates to the caller.
            MixPushUtil.checkService(pm, resolve, "com.netease.nimlib.mixpush.honor.HonorPushService");

            return true;
        } catch (ManifestConfigException e) {
            Logger2.info("HW android manifest miss push config " + e.getMessage());
            return false;
        }
    }

    @Override
    protected boolean isPushSDKFinder() {
        try {
            // Reading a static field of HonorMessageService needs that class at run time, so its
            // absence surfaces as a Throwable here.
            int sdkVersion = HonorMessageService.c;
            Logger2.info("Honor push sdk find");
            return true;
        } catch (Throwable e) {
            Logger2.info("Honor push sdk not find");
            return false;
        }
    }
}
