/*
 * Builds the parameters for the device-id initialisation request. onPreSerialize generates a fresh
 * AES key and RSA-encrypts it into pinfo. It then appends a signed timestamp and the app's package
 * signature, package name and ydToken. onSerialized reorders the payload by its position in a
 * fixed name list. Any failure is rethrown as an IO URSException 1006 that names the step that
 * failed.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.SignatureUtil;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.RsaUtil;
import com.netease.loginapi.Named;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.ErrorReport;
import com.netease.loginapi.SerializationListener;
import com.netease.loginapi.JsonParam;
import com.netease.loginapi.CryptoUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PDeviceId extends URSBaseParam implements SerializationListener {

    /**
     * 产品号
     */
    @JsonParam(value = "product")
    public String product;

    @JsonParam("pinfo")
    public String pinfo;

    /**
     * Unlike product and pinfo, this value has no JsonParam annotation and reaches the request
     * only through appendParameter.
     */
    public String ydToken;

    public PDeviceId(SdkConfig2 config, String ydToken) {
        super(true, config);
        this.ydToken = ydToken;
        disableIDCheck().setId(null);
    }

    /**
     * The plaintext is four random characters followed by the current AES key, encoded by
     * getBytes() with the platform default charset. getAesKey must already return the key that
     * onPreSerialize stored with setAesKey.
     */
    private String createPinfo() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Commons.delHiddenStr(RsaUtil.encryptWithPublicKey(
                (getRandomStr(4) + getAesKey()).getBytes(), mConfig.getURSServerPublicKey()));
    }

    /**
     * Signs with the client private key, strips the string through delHiddenStr, then URL-encodes
     * it as UTF-8. An empty signature is reported with error code -65 and an empty encoded string
     * with -66, but the value is still returned; the caller throws on empty.
     */
    private String createSign(String paramStr) throws UnsupportedEncodingException {
        String signRSA = RsaUtil.signWithPrivateKey(mConfig.getProduct(),
                mConfig.getURSClientPrivateKey(), paramStr);
        String strEncode = URLEncoder.encode(Commons.delHiddenStr(signRSA), "utf-8");
        if (StringUtils2.isEmpty((CharSequence) signRSA)) {
            ErrorReport report = new ErrorReport(mConfig).setErrorCode(-65);
            report.message = "int fail: signRSA";
            report.report(null);
        } else if (StringUtils2.isEmpty((CharSequence) strEncode)) {
            ErrorReport report = new ErrorReport(mConfig).setErrorCode(-66);
            report.message = "int fail: strEncode";
            report.report(null);
        }
        return strEncode;
    }

    /**
     * Each character comes from SecureRandom in the range 0 to 254. The string can therefore hold
     * control and non-ASCII characters, and under UTF-8 the four characters can take more than
     * four bytes in createPinfo.
     */
    private String getRandomStr(int length) {
        StringBuilder sb = new StringBuilder();
        Random rd;
        rd = new SecureRandom();
        char a;
        for (int i = 0; i < length; i++) {
            a = (char) rd.nextInt(255);
            sb.append(a);
        }
        return sb.toString();

    }

    @Override
    public void onPreSerialize() {
        // Records which step is running so the error message can name it; a failure before
        // createPinfo reports an empty section.
        String currSection = "";
        long local = System.currentTimeMillis();
        String deviceId = queryParam("uniqueID");

        try {

            // A new key is made on every serialisation and stored before createPinfo reads it
            // back, so this order must be kept.
            String aesKey = CryptoUtils.generateKey("");
            setAesKey(aesKey);

            // Filled here rather than in the constructor; it reaches the payload through its
            // JsonParam annotation.
            product = mConfig.getProduct();

            currSection = "createPinfo";
            pinfo = createPinfo();

            appendParameter("", local);

            // 创建签名
            currSection = "createSign";
            // Pieces are joined without separators. For example, product p, deviceId d and time
            // 1000 give p, then the fixed literal, then d, then 1000 as one string.
            String paramStr = product + "2.4.9.4" + deviceId + local;
            String sign = createSign(paramStr);
            // createSign reports an empty result but does not throw, so this check turns an empty
            // signature into a failure.
            if (StringUtils2.isEmpty((CharSequence) sign)) {
                throw new IOException("createSign is nil, for: " + paramStr);
            }
            appendParameter("sign", sign);

            currSection = "getSignature";
            Context context = URSdk.getContext();
            // Both packageSign and packageName need the context, so a missing context stops the
            // build here.
            if (context == null) {
                throw new IllegalArgumentException("Context is null");
            }
            appendParameter("packageSign", SignatureUtil.getSignatureHex(context));
            appendParameter("packageName", context.getPackageName());
            appendParameter("ydToken", ydToken);
        } catch (Exception e) {
            throw URSException.ofIO(1006,
                    e.getClass().getName() + ": 无法创建用于SDK初始化接口的参数:" +
                            e.getMessage() + "@" + currSection + " " + TextUtils.isEmpty(mConfig.getProduct()) + ", " +
                            TextUtils.isEmpty(mConfig.getURSServerPublicKey()) + ", " +
                            TextUtils.isEmpty(mConfig.getURSClientPrivateKey()));
        }
    }

    @Override
    public List<Named> onSerialized(List<Named> payload) {
        // Entries are ordered by the index indexInArray gives for their name in this list, so
        // names outside it land wherever that index puts them.
        final String params[] = {"product", "pinfo", "params"};
        // Raw Comparator that casts both arguments to Named. Collections.sort is stable, so
        // entries with equal index keep their original relative order.
        Collections.sort(payload, new Comparator() {
            public int compare(Object owner, Object defender) {
                Named attacker = (Named) owner;
                Named defe = (Named) defender;
                int result = Commons.indexInArray(params, attacker.getName()) -
                        Commons.indexInArray(params, defe.getName());
                return result;
            }
        });
        return payload;
    }

    @Override
    public String toString() {
        return "product:" + product + "\n" + "pinfo" + pinfo + "\n" + super.toString();
    }
}
