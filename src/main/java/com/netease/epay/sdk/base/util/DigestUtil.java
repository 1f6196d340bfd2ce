package com.netease.epay.sdk.base.util;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.CustomerDataBus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests and the session-bound encryption of secrets (passwords, card numbers): the AES key of
 * a session is derived from its sessionId.
 */
public class DigestUtil {
    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toHexString2(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMd5WithSecret(String data, String secret) {
        return getMD5(data + secret);
    }

    public static String getMd5WithSecret(byte[] data, String secret) {
        return getMD5(new String(data == null ? new byte[0] : data, StandardCharsets.UTF_8) + secret);
    }

    /**
     * A per-session secret: the MD5 of the session id; before a session the fixed
     * BaseConstants.SECRET_CODE, as Base64DataConverter signs requests.
     */
    public static String getFlexibleSecret(String sessionId) {
        return TextUtils.isEmpty(sessionId) ? com.netease.epay.sdk.base.core.BaseConstants.SECRET_CODE : getMD5(sessionId);
    }

    public static String getAesKey(CustomerDataBus bus) {
        return getFlexibleSecret(bus == null ? null : bus.sessionId);
    }

    public static String aesEncode(String content, CustomerDataBus bus) {
        String cipher = AES.encode(content, getAesKey(bus));
        return cipher == null ? null : SdkBase64.encode(cipher.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static String aesDecode(String content, CustomerDataBus bus, String iv) {
        if (content == null) {
            return null;
        }
        byte[] raw = android.util.Base64.decode(content, android.util.Base64.NO_WRAP);
        return AES.decode(new String(raw, StandardCharsets.ISO_8859_1), getAesKey(bus), iv);
    }

    /**
     * A password for the server: its MD5, AES encrypted under the session key.
     */
    public static String encode(String pwd, CustomerDataBus bus) {
        return aesEncode(getMD5(pwd), bus);
    }

    public static String toHexString2(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
