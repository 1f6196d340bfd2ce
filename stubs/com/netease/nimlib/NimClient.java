/*
 * Stand-in for the IM SDK's internal client holder (com.netease.nimlib, not served by any
 * registry): hands the push glue the application context.
 */
package com.netease.nimlib;

import android.app.Application;
import android.content.Context;

public class NimClient {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = app;
                }
            } catch (ReflectiveOperationException | ClassCastException ignored) {
                // no application yet: callers treat a null context as "not started"
            }
        }
        return context;
    }
}
