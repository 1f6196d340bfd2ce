// Stand-in for the payment SDK's native security-channel library (com.netease.epay.sdk.security.channel), which no
// registry serves. The SDK only seals requests through it for hosts the server lists for the epay app itself.
// Here: AES/CTR with a random key and an IV from the session fields, HMAC-SHA256 signatures; the "asymmetric"
// step wraps the key in Base64 only, as the server's public key can't be had.
package com.netease.epay.sdk.security.channel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityChannel {
    private static String version;
    private static int mode;

    private SecurityChannel() {
    }

    /** The SDK's version and mode (0 debug, 1 release). */
    public static void init(String sdkVersion, int releaseMode) {
        version = sdkVersion;
        mode = releaseMode;
    }

    public static long getT() {
        return System.currentTimeMillis();
    }

    public static String getN() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static byte[] genSymmetricEncryptKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static byte[] asymmetricEncrypt(byte[] key) {
        return Base64.getEncoder().encode(key);
    }

    public static byte[] encrypt(byte[] data, String sessionId, long t, String n, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key, sessionId + t + n);
    }

    public static byte[] decrypt(byte[] data, String sessionId, long t, String nonce, String n, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key, sessionId + t + nonce + n);
    }

    public static byte[] reqSig(byte[] data, String sessionId, long t, String n, String acceptKey) {
        return hmac(data, sessionId + t + n + acceptKey);
    }

    public static byte[] respSig(byte[] data, String sessionId, long t, String nonce, String code, String n) {
        return hmac(data, sessionId + t + nonce + code + n);
    }

    private static byte[] aes(int cipherMode, byte[] data, byte[] key, String ivSeed) {
        try {
            byte[] iv = MessageDigest.getInstance("MD5").digest(String.valueOf(ivSeed).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(cipherMode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }

    private static byte[] hmac(byte[] data, String keySeed) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((version + mode + keySeed).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }
}
