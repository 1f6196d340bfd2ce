/*
 * Starts SDK activities from any context, copying optional extras into the intent, and opens
 * agreement pages through WebViewActivity.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.WebViewActivity;

/**
 * Starts SDK pages.
 */
public class JumpUtil {
    public static void go2Activity(Context context, Class<?> target, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A non-activity context, such as the application, has no task for the new activity to
        // join, so Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a service agreement page.
     */
    public static void gotoServePact(Context context, String title, String url) {
        WebViewActivity.launch(context, url, title);
    }
}
