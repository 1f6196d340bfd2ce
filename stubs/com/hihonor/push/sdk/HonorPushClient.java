/*
 * Stand-in for the Honor push client (not served by any registry): only the calls the app makes.
 * Honor push runs only on Honor devices; elsewhere, as on this machine, no token can be had.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;
    private boolean autoInitToken;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitToken) {
        this.context = context.getApplicationContext();
        this.autoInitToken = autoInitToken;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (context == null) {
            callback.onFailure(-1, "push client not initialised");
        } else if (!checkSupportHonorPush(context)) {
            callback.onFailure(-2, "push service not supported on this device");
        } else {
            callback.onFailure(-3, "push service unavailable");
        }
    }
}
