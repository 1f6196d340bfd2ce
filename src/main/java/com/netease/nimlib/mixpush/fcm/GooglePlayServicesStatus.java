/*
 * Maps the Google Play services availability result onto three levels and caches the level in a
 * static field, so the check runs at most once after a context exists. FCMLocalChecker treats only
 * level 2 as support, so levels 1, 0 and the uncomputed -1 all disable FCM.
 */
package com.netease.nimlib.mixpush.fcm;

import com.google.android.gms.common.GoogleApiAvailability;

import android.content.Context;

import com.netease.nimlib.NimClient;
import com.netease.nimlib.log.Logger2;

public class GooglePlayServicesStatus {

    /**
     * -1 means not yet computed; any value from 0 to 2 is final for the rest of the process.
     */
    private static int status = -1;

    public static int getStatus() {
        if (status >= 0) {
            return status;
        }

        Context context = NimClient.getContext();

        if (context == null) {
            // Without a context the -1 is returned without being cached, so a later call retries
            // the check.
            return status;
        }

        try {
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

            // Play services availability codes: 2 = usable, 1 = present but not ready, 0 = unavailable
            switch (code) {
                case 0:
                    status = 2;
                    break;
                case 18:
                    status = 2;
                    break;
                case 2:
                    status = 2;
                    break;
                case 9:
                    status = 1;
                    break;
                case 3:
                    status = 1;
                    break;
                default:
                    status = 0;
                    break;
            }
        } catch (Throwable e) {
            // Any failure is stored as 0 and cached exactly like a real result.
            status = 0;
            Logger2.info("check Google Play Service exception = " + e);
        }

        Logger2.info("check Google Play Service status = " + status);

        return status;
    }


}
