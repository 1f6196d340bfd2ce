/*
 * Opens the system dialer with a number already filled in. Before starting, gotoDial asks
 * isIntentAvailable whether any activity can take the dial intent, and it shows a toast when none
 * can. If starting the activity throws, gotoDial shows the same toast.
 */
package com.netease.epay.sdk.rephone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;

import java.util.List;

public class JumpUtil {

    public static void gotoDial(Context context, String keyPhone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + keyPhone));
            // NEW_TASK lets startActivity work when the context is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isIntentAvailable(context, intent))
                context.startActivity(intent);
            else
                ToastUtil.show(context, context.getString(R.string.epaysdk_device_does_not_support_dial_up_label));
        } catch (Exception e) {
            // Any exception, including one thrown after a successful availability check, gets the
            // same toast and is reported under code EP0024.
            ToastUtil.show(context, context.getString(R.string.epaysdk_device_does_not_support_dial_up_label));
            ExceptionUtil.handleException(e, "EP0024");
        }
    }


    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept the default category. The method
     * returns true when at least one such activity exists.
     */
    static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

}
