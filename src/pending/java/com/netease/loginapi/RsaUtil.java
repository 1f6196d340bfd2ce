/*
 * RSA helpers for keys given as hexadecimal strings. hexToBytes turns each key into raw bytes.
 * encryptWithPublicKey reads them as an X.509 public key and encrypts with PKCS#1 padding.
 * signWithPrivateKey reads a PKCS#8 private key and signs with SHA256withRSA, and both return
 * Base64 text.
 */
package com.netease.loginapi;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加密与签名
 */
public class RsaUtil {
    /**
     * 使用公钥加密字节数据。加密方式为RSA/None/PKCS1Padding
     * @param content
     * 待加密的字节数据
     * @param publickkeyString
     * 加密内容使用的公钥，该参数为X509编码公钥的十六进制字符串。
     * @return 返回加密结果经{@link Base64}编码后的字符串。
     * @throws InvalidKeyException 非法密钥
     * @throws NoSuchAlgorithmException 密钥的生成算法错误
     * @throws InvalidKeySpecException 无效的秘钥格式
     * @throws BadPaddingException 无效的加密补齐
     * @throws IllegalBlockSizeException  非法的块大小
     * @throws NoSuchPaddingException 指定的补齐方式错误
     */
    public static String encryptWithPublicKey(byte[] content, String publickkeyString) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = hexToBytes(publickkeyString.trim());
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);
        // PKCS#1 v1.5 padding limits content to the key size in bytes minus 11, e.g. 245 bytes for
        // a 2048-bit key; longer input makes doFinal throw IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] output = cipher.doFinal(content);
        // Base64.DEFAULT wraps lines, so the result is multi-line text ending in a newline.
        String base64 = Base64.encodeToString(output, Base64.DEFAULT);
        return base64;
    }

    /**
     * 使用十六进制的PKCS8私钥对src进行SHA256withRSA签名，返回Base64编码的签名，出错时返回null
     */
    public static String signWithPrivateKey(String funcName, String privateKey, String src) {
        try {
            // Each of these checks reports its code (-60, -61, -62) and then continues. For
            // example, an empty key gives zero bytes, the PKCS#8 parse throws, and the catch
            // reports -28 and returns null.
            if (StringUtils2.isEmpty(privateKey)) {
                ErrorReport report = ErrorReport.of(funcName).setErrorCode(-60);
                report.message = "int fail: prikey";
                report.report(null);
            }
            if (StringUtils2.isEmpty(src)) {
                ErrorReport report = ErrorReport.of(funcName).setErrorCode(-61);
                report.message = "int fail: src";
                report.report(null);
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            byte[] privateKeyBytes = hexToBytes(privateKey.trim());
            if (privateKeyBytes.length <= 0) {
                ErrorReport report = ErrorReport.of(funcName).setErrorCode(-62);
                report.message = "int fail: pribyte";
                report.report(null);
            }
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            RSAPrivateKey pk = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(privateKeySpec);
            signature.initSign(pk);
            // getBytes uses the platform default charset.
            signature.update(src.getBytes());
            byte[] signRes = signature.sign();
            String signText = Base64.encodeToString(signRes, Base64.DEFAULT);
            // An empty signature is reported as -63, and its Base64 text is returned without the
            // -64 check.
            if (signRes.length <= 0) {
                ErrorReport report = ErrorReport.of(funcName).setErrorCode(-63);
                report.message = "int fail: signature";
                report.report(null);
                return signText;
            }
            if (StringUtils2.isEmpty(signText)) {
                ErrorReport report = ErrorReport.of(funcName).setErrorCode(-64);
                report.message = "int fail: signText";
                report.report(null);
            }
            return signText;
        } catch (Exception e) {
            ErrorReport report = ErrorReport.of(funcName).setErrorCode(-28);
            report.message = e.getMessage();
            report.report(e);
        }
        return null;
    }

    /**
     * Parses each pair of hex digits as one byte, e.g. "0aff" gives {10, -1}. An odd trailing
     * digit is ignored, and a non-hex pair throws NumberFormatException.
     */
    public static final byte[] hexToBytes(String strHex) {
        int nLen = strHex.length();
        byte[] buffer = new byte[nLen / 2];
        for (int i = 0; i < nLen / 2; i++) {
            buffer[i] = (byte) Integer.parseInt(strHex.substring(i * 2, i * 2 + 2), 16);
        }
        return buffer;
    }
}
