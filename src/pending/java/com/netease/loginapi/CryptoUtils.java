/*
 * Converts between bytes and lowercase hex, and does symmetric encryption with keys carried as hex
 * strings. generateKey produces a random 128-bit key as hex. encrypt and decrypt take that hex
 * key, look up the algorithm and transformation names through NELoginJni, and exchange ciphertext
 * as hex. encryptAes works apart from these: it takes a 16-character text key and an IV string and
 * returns raw bytes.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.util.NELoginJni;
import com.netease.loginapi.util.Trace;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Any failure, including the algorithm lookup, is logged and yields defaultValue; on success
     * the result is 32 hex characters for the 16 key bytes.
     */
    public static String generateKey(String defaultValue) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(NELoginJni.getConsts(4));
            kgen.init(128);
            SecretKey secretKey = kgen.generateKey();
            return toHex(secretKey.getEncoded());
        } catch (Exception e) {
            Trace.pStack(CryptoUtils.class, e);
            return defaultValue;
        }
    }

    public static String encrypt(String data, String key) {
        // A null or empty key fails fast with a coded SdkException before any cipher work.
        if (TextUtils.isEmpty(key)) {
            throw new SdkException("EK0");
        }
        try {
            Cipher cipher = Cipher.getInstance(NELoginJni.getConsts(5));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexToBytes(key), NELoginJni.getConsts(4)));
            // The plaintext becomes bytes in the platform default charset, and the returned
            // ciphertext is hex, twice its byte length.
            byte[] encrypted = cipher.doFinal(data.getBytes());
            return toHex(encrypted);
        } catch (Exception e) {
            Trace.p(CryptoUtils.class, Trace.simpleStackTrace(e));
            throw new SdkException(e);
        }
    }

    public static String decrypt(String encryptedData, String key) {
        if (TextUtils.isEmpty(key)) {
            throw new SdkException("DK0");
        }
        try {
            // The input must be hex as produced by encrypt; it is decoded before the cipher is
            // built.
            byte[] rawEncryptedData = hexToBytes(encryptedData);

            Cipher cipher = Cipher.getInstance(NELoginJni.getConsts(5));
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(hexToBytes(key), NELoginJni.getConsts(4)));
            byte[] decrypted = cipher.doFinal(rawEncryptedData);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failures, including a wrong key or corrupted data, surface as DecryptException
            // rather than SdkException.
            Trace.p(CryptoUtils.class, Trace.simpleStackTrace(e));
            throw new DecryptException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        // Null input gives an empty string instead of throwing.
        if (bytes == null) {
            return "";
        }
        StringBuilder hexStr = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; masking with 15 drops sign extension,
            // so byte -1 becomes "ff" and 0x3A becomes "3a".
            hexStr.append("0123456789abcdef".charAt((b >> 4) & 15)).append("0123456789abcdef".charAt(b & 15));
        }
        return hexStr.toString();
    }

    public static byte[] encryptAes(String content, String en, String iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (en == null){
            return null;
        }
        // A null or wrong-length key yields null rather than an exception; 16 ASCII characters
        // give a 128-bit key.
        if (en.length() != 16) { // AES限制密码必须是16位
            return null;
        }
        byte[] raw = en.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes())); // 使用CBC模式，需要一个向量iv
        return cipher.doFinal(content.getBytes());
    }

    public static byte[] hexToBytes(String hex) {
        // The last character of an odd-length string is ignored. Each pair is parsed in base 16,
        // so "ff" gives 255, which byteValue narrows to -1. Non-hex characters throw
        // NumberFormatException.
        int l = hex.length() / 2;
        byte[] bytes = new byte[l];
        for (int i = 0; i < l; ++i) {
            bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        }
        return bytes;
    }
}
