// Stand-in for the payment SDK's native crypto library (com.netease.epay.brick.crypto), which no registry serves:
// the calls the SDK checks its Java crypto against, done with the JDK (MD5, hex, Base64, AES keyed by the
// MD5 of the given key or of the session factor).
package com.netease.epay.brick.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    private Crypto() {
    }

    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String base64Encode(byte[] bytes) {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] base64Decode(String text) {
        return text == null ? null : Base64.getDecoder().decode(text);
    }

    /** A secret derived from the text (the MD5 of its MD5). */
    public static String getFlexibleSecret(String text) {
        return getMD5(getMD5(text));
    }

    public static String getAesKey(CryptoFactor factor) {
        return factor == null ? null : getMD5(String.valueOf(factor.hashCode())).substring(0, 16);
    }

    public static String aesEncode(String text, CryptoFactor factor) {
        return encode(text, getAesKey(factor));
    }

    public static String encodePwd(String pwd, CryptoFactor factor) {
        return aesEncode(getMD5(pwd), factor);
    }

    public static String encode(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            return base64Encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decode(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
