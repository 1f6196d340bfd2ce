/*
 * Encodes bytes as single-line Base64 using Android's NO_WRAP flag; a null input gives null.
 */
package com.netease.epay.brick.shareid.en;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class EpayBase64 {
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
