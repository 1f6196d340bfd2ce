/*
 * Init response whose payload is protected by a session key: on decode it RSA-decrypts that key
 * with the client private key, decrypts the message into JSON holding id, key and sign, then
 * checks sign against the server public key. Decoding failures surface as URSException.
 */
package com.netease.loginapi;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.util.Commons;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class RsaSdkInitResponse extends ExtendedApiResponse {


    /**
     * Base64 text of the RSA-encrypted session key; read only when the response code is 201.
     */
    @SerializedKey("rk")
    public String rk;


    /**
     * Transient and unannotated; filled by onResponseDecoded from the decrypted JSON, where
     * optString turns a missing key into an empty string.
     */
    transient public String id;
    transient public String key;
    transient public String sign;

    public RsaSdkInitResponse() {
    }

    /**
     * 获取参数id
     *
     * @return 参数id
     */
    public String getId() {
        return id;
    }

    /**
     * 获取参数key
     *
     * @return 参数key
     */
    public String getKey() {
        return key;
    }

    @Override
    public void onResponseDecoded() {
        // Any other code, or an empty rk, skips decryption and leaves id, key and sign null.
        if (getCode() == 201 && !TextUtils.isEmpty(rk)) {
            try {
                String rkData = rk;
                String rcdKey = mConfig.getURSClientPrivateKey();
                byte[] sessionKey = Base64.decode(rkData, Base64.DEFAULT);
                // The client private key is held as hex text of a PKCS#8 encoding; trim removes
                // surrounding whitespace before decoding.
                byte[] bytesKey = RsaUtil.hexToBytes(rcdKey.trim());
                PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(bytesKey);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
                Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                sessionKey = cipher.doFinal(sessionKey);
                // The decrypted bytes become the session key string using the platform default
                // charset.
                String minSessionKey = new String(sessionKey);
                String message = getMessage();
                String jsonStr = CryptoUtils.decrypt(message, minSessionKey);
                JSONObject initData = new JSONObject(jsonStr);
                id = initData.optString("id");
                key = initData.optString("key");
                sign = initData.optString("sign");
                if (!validSign()) {
                    throw URSException.ofIO(1023, "验证Sdk Init签名信息失败");
                }
            } catch (Exception e) {
                throw URSException.ofIO(1007, e.getClass().getName() + ": " + e.getMessage() + ", 解密Init数据失败");
            }
        }
    }

    /**
     * Returns false when id, key or sign is empty, when verification fails, or when any exception
     * occurs, the last being reported with error code -27.
     */
    public boolean validSign() {
        if (!Commons.notEmpty(id, key, sign)) {
            return false;
        }
        String product = mConfig.getProduct();

        String ursPulicKey = mConfig.getURSServerPublicKey();
        String sign = this.sign;
        // The signed text is id followed directly by key, e.g. id "a1" and key "b2" give "a1b2";
        // sign must be Base64 of a SHA256withRSA signature over it.
        String source = id + key;
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            byte[] bytesKey = RsaUtil.hexToBytes(ursPulicKey.trim());
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytesKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
            signature.initVerify(publicKey);
            signature.update(source.getBytes());
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            ErrorReport.forProduct(product).setErrorCode(-27).setMessage(e.getMessage()).report(e);
        }
        return false;
    }
}
