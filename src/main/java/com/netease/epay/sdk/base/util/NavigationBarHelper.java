/*
 * For an activity that is still alive, sets the navigation bar to the SDK background color from
 * the light/dark theme helper and requests dark navigation icons. It returns early when the
 * activity, its window or its decor view is missing.
 */
package com.netease.epay.sdk.base.util;

import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base0.R;

public class NavigationBarHelper {

    public static void adjustNavigationBarColor(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        window.setNavigationBarColor(LightDarkSupport.getColor(activity, "epaysdk_bg", R.color.epaysdk_v3_BG_Low));
        // ORs the flag into the current visibility flags, so other system UI settings already
        // applied stay unchanged.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

}
