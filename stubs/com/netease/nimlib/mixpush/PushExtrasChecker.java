/*
 * Stand-in for the IM SDK's check of push extras (com.netease.nimlib, not served by any registry):
 * a notification sent by the IM server carries the "nim" key (see mi/MiPushKeys).
 */
package com.netease.nimlib.mixpush;

import java.util.Map;

public class PushExtrasChecker {
    public static boolean containsNimExtra(Map<String, String> extras) {
        return extras != null && extras.containsKey("nim");
    }
}
