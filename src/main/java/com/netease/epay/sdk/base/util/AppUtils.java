/*
 * Answers questions about the host app from its package name and PackageManager, and opens links
 * in other apps. Lookups that can throw are wrapped, so a missing package or missing meta-data
 * gives null, -1 or false instead of an exception. packageInfo is the shared lookup behind the
 * version checks and the installed check. goEpayAppOrFallbackUrl chains two openOuterApp calls and
 * tries the fallback only when the first one fails.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Facts about the host app and opening other apps.
 */
public class AppUtils {
    private static final String EPAY_APP_PACKAGE = "com.netease.epay";
    private static final String EPAY_SDK_DEMO_PREFIX = "com.netease.epaysdk";
    private static final String LITE_TARGET_META = "com.netease.epay.sdk.lite";

    public static boolean isEpayApp(Context context) {
        return context != null && EPAY_APP_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isEpaySDK(Context context) {
        // Matches by prefix, so any package whose name begins with it counts.
        return context != null && context.getPackageName().startsWith(EPAY_SDK_DEMO_PREFIX);
    }

    /**
     * A host that runs the SDK in lite mode declares so with a manifest meta-data flag.
     */
    public static boolean isLiteTargetApp(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data, or a flag that is absent or false, gives false, as does any
            // lookup failure.
            return info.metaData != null && info.metaData.getBoolean(LITE_TARGET_META, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getApplicationName(Context context) {
        try {
            // The label comes from the app's own info; any failure returns null.
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context.getPackageName(), context);
        return info == null ? null : info.versionName;
    }

    public static long getAppVersionCode(Context context) {
        return getAppVersionCode(context.getPackageName(), context);
    }

    public static long getAppVersionCode(String packageName, Context context) {
        PackageInfo info = packageInfo(packageName, context);
        // -1 stands for a package that could not be found.
        return info == null ? -1 : info.getLongVersionCode();
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        return packageInfo(packageName, context) != null;
    }

    private static PackageInfo packageInfo(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a link in the app that handles it; false when none does.
     */
    public static boolean openOuterApp(Context context, String url, boolean newTask) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A context that is not an activity always gets a new task; an activity gets one only
            // when asked.
            if (newTask || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // When no app handles the link, startActivity throws ActivityNotFoundException, which
            // is caught below and turned into false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0191");
            return false;
        }
    }

    /**
     * Opens the wallet app's link, or the fallback (its download page) when no app takes it.
     */
    public static void goEpayAppOrFallbackUrl(Activity activity, String appLink, String fallbackUrl) {
        // A null or empty app link also counts as a failure, so the fallback opens.
        if (!openOuterApp(activity, appLink, false)) {
            openOuterApp(activity, fallbackUrl, false);
        }
    }
}
