package com.netease.epay.sdk.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks, as the SDK's server expects it.
 */
public class SdkBase64 {
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String data) {
        return data == null ? null : encode(data.getBytes(StandardCharsets.UTF_8));
    }
}
