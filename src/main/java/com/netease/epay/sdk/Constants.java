package com.netease.epay.sdk;

import com.netease.epay.sdk.base.simpleimpl.SdkExit;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;

/**
 * The SDK-wide exit receivers: a message page's exit and the end of any flow both finish the
 * flow through ExitUtil, which calls the host app back.
 */
public class Constants {
    public static final OnlyMessageFragment.IOnlyMessageCallback EXIT_CALLBACK = new OnlyMessageFragment.IOnlyMessageCallback() {
        @Override
        public void callback(String code, String msg) {
            ExitUtil.failCallback(code, msg);
        }
    };

    public static final SdkExit SDK_EXIT = new SdkExit() {
        @Override
        public void successCallback(String scene, Object result) {
            ExitUtil.successCallback(scene, result);
        }

        @Override
        public void failCallback(String code, String msg, Object result) {
            ExitUtil.failCallback(code, msg, result);
        }
    };
}
