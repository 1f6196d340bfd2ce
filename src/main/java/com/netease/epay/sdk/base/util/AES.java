package com.netease.epay.sdk.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a 128-bit key and IV taken from the MD5 of the key text. encode returns the
 * cipher bytes as a string of ISO-8859-1 characters, which callers Base64 encode; null on failure.
 */
public class AES {
    public static String encode(String content, String key) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, content == null ? null : content.getBytes(StandardCharsets.UTF_8), key, null);
        return out == null ? null : new String(out, StandardCharsets.ISO_8859_1);
    }

    public static String decode(String content, String key, String iv) {
        byte[] out = crypt(Cipher.DECRYPT_MODE, content == null ? null : content.getBytes(StandardCharsets.ISO_8859_1), key, iv);
        return out == null ? null : new String(out, StandardCharsets.UTF_8);
    }

    static byte[] crypt(int mode, byte[] data, String key, String iv) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] ivBytes = iv == null ? keyBytes : MessageDigest.getInstance("MD5").digest(iv.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
            return cipher.doFinal(data);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0101");
            return null;
        }
    }
}
