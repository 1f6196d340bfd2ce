/*
 * Stand-in for the IM SDK's holder of the push configuration (com.netease.nimlib, not served by
 * any registry): the configuration the app set, handed to notification handling.
 */
package com.netease.nimlib.mixpush;

public class MixPushConfig2 {
    private static MixPushConfig2 config;

    public static synchronized MixPushConfig2 getConfig() {
        return config;
    }

    public static synchronized void setConfig(MixPushConfig2 value) {
        config = value;
    }
}
