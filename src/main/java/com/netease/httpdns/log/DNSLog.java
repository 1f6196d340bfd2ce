/*
 * Writes info and error messages to Android's log under the single tag HttpDns.
 */
package com.netease.httpdns.log;

import android.util.Log;

/**
 * The SDK's log.
 */
public class DNSLog {

    private static final String TAG = "HttpDns";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
