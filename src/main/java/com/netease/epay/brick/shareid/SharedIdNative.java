package com.netease.epay.brick.shareid;

import android.content.Context;

/**
 * The shared device id of the native library, which is not bundled: it keeps the Java records,
 * so ids stay readable if the native variant is picked.
 */
public class SharedIdNative extends SharedIdJava {
    SharedIdNative(Context context) {
        super(context);
    }

    public static String getCacheUuid(String path) {
        return null;
    }

    public static String getPk() {
        return SharedIdJava.getPk();
    }
}
