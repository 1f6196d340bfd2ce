package com.netease.epay.sdk.base.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for the SDK's signed payloads; a malformed input decodes to null.
 */
public class Base64Wrapper {
    public static byte[] decode(String data) {
        try {
            return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encode(String data) {
        return data == null ? null : Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
