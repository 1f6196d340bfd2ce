/*
 * Stand-in for the Heytap (OPPO) push client (not served by any registry): only the calls the app
 * makes. The push service runs only on OPPO-family devices; elsewhere, as on this machine,
 * registration reports that push is not supported.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    /** Result code for a device without the push service. */
    private static final int CODE_NOT_SUPPORTED = 14;
    private static Context appContext;
    private static boolean debug;

    public static void init(Context context, boolean isDebug) {
        appContext = context.getApplicationContext();
        debug = isDebug;
    }

    public static boolean isSupportPush(Context context) {
        String brand = Build.MANUFACTURER;
        return "oppo".equalsIgnoreCase(brand) || "oneplus".equalsIgnoreCase(brand)
                || "realme".equalsIgnoreCase(brand);
    }

    public static void register(Context context, String appKey, String appSecret,
                                ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_NOT_SUPPORTED, null);
        }
    }

    public static void requestNotificationPermission() {
    }
}
