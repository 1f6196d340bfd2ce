/*
 * Routes the SDK's exit results to one static SdkExit callback. Without a callback, success and
 * failure both close all framework activities except one instead.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.simpleimpl.SdkExit;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;

public class SdkExitKeeper {

    /**
     * Single callback slot: a later setExitCallback replaces it, and null restores the
     * activity-closing fallback.
     */
    private static SdkExit EXIT_CALLBACK;

    public static void setExitCallback(SdkExit exitCallback) {
        EXIT_CALLBACK = exitCallback;
    }

    public static void callExitSucc(String scene, Object result) {
        if (EXIT_CALLBACK != null) {
            EXIT_CALLBACK.successCallback(scene, result);
        } else {
            FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptOne(null);
        }
    }

    /**
     * Same as the three-argument form with a null result.
     */
    public static void callExitFailed(String scene, String msg) {
        callExitFailed(scene, msg, null);
    }

    public static void callExitFailed(String scene, String msg, Object result) {
        if (EXIT_CALLBACK != null) {
            EXIT_CALLBACK.failCallback(scene, msg, result);
        } else {
            FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptOne(null);
        }
    }
}
