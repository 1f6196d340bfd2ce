/*
 * Sets the status bar of an Activity's window to an ARGB colour value, not a resource id; a null
 * Activity is ignored.
 */
package com.netease.epay.sdk.base.util.inbar;

import android.app.Activity;
import android.view.Window;

/**
 * Status bar colour of the SDK's pages.
 */
public class InnerBarUtils {
    public static void initStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }
}
