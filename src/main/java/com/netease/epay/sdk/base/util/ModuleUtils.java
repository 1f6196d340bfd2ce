/*
 * Builds comma-joined strings about the host app: which registered modules are on the classpath,
 * which "android.permission." permissions the manifest requests, and which features it declares.
 * init stores a context weakly so getContext can hand it out later without keeping it alive.
 * getContext returns null before init or once that context has been collected. The permission and
 * feature methods use the context passed to them, not the stored one.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ModuleUtils {
    /**
     * Weak so the stored context can still be garbage collected; it is null until init receives a
     * non-null context.
     */
    private static WeakReference<Context> contextWeakReference;

    public static Context getContext() {
        if (contextWeakReference == null) {
            return null;
        }
        return contextWeakReference.get();
    }

    /**
     * 获取当前APP的权限声明Key,且过滤和只保留 "android.permission."开头的key
     */
    public static String getDeclaredAndroidPermissions(Context context) {
        if (context == null) return null;
        try {
            PackageInfo packageInfo
                    = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                List keys = new ArrayList();
                for (String permission : packageInfo.requestedPermissions) {
                    if (permission != null && permission.startsWith("android.permission.")) {
                        // 19 is the length of "android.permission.", so
                        // "android.permission.CAMERA" is stored as "CAMERA".
                        keys.add(permission.substring(19));
                    }
                }
                // When requestedPermissions is null, the method falls through and returns null,
                // the same result as any thrown error.
                return TextUtils.join(",", keys);
            }
        } catch (Throwable e) {
        }
        return null;

    }

    public static String getModules() {
        List keys = new ArrayList<>();
        for (String key : ModuleRegistry1.modules.keySet()) {
            try {
                // Loading succeeds only when the module's BuildConfig class is packaged, so class
                // presence stands for module presence; a failed load skips that label.
                Class.forName(key);
                keys.add(ModuleRegistry1.modules.get(key));
            } catch (Exception ignored) {
            }
        }
        return TextUtils.join(",", keys);
    }

    public static String getRequestFeatures(Context context) {
        if (context == null) return null;
        try {
            PackageInfo packageInfo
                    = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (packageInfo.reqFeatures != null) {
                List keys = new ArrayList();
                for (int i = 0; i < packageInfo.reqFeatures.length; i++) {
                    FeatureInfo info = packageInfo.reqFeatures[i];
                    if (info != null && !TextUtils.isEmpty(info.name)) {
                        // Each entry is "name/flags", so a feature with flags 1 becomes
                        // "android.hardware.camera/1". Entries with an empty or null name are
                        // skipped.
                        keys.add(packageInfo.reqFeatures[i].name + "/" + packageInfo.reqFeatures[i].flags);
                    }
                }
                return TextUtils.join(",", keys);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Replaces any earlier stored context; a null argument returns early and keeps the
        // previous one.
        contextWeakReference = new WeakReference<>(context);
    }
}
