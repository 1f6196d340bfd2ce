/*
 * Stand-in for the IM SDK's manifest check (com.netease.nimlib, not served by any registry):
 * fails when no service of the given class answers the intent.
 */
package com.netease.nimlib.mixpush;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class MixPushUtil {
    public static void checkService(PackageManager pm, Intent intent, String serviceClassName)
            throws ManifestConfigException {
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
        if (services != null) {
            for (ResolveInfo info : services) {
                if (info.serviceInfo != null && serviceClassName.equals(info.serviceInfo.name)) {
                    return;
                }
            }
        }
        throw new ManifestConfigException(serviceClassName + " is not declared for " + intent.getAction());
    }
}
