/*
 * Stand-in for the Honor push client's HonorMessageService (not served by any registry). The glue
 * reads the static field c to learn whether the push client is on the class path.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {
    /** Version of the push client. */
    public static int c = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    public void onNewToken(String token) {
    }
}
