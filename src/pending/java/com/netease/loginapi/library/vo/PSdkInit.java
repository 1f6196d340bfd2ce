/*
 * Builds the SDK initialization request. onPreSerialize refuses to run when the config reports it
 * is already initialized. It then generates an AES key, RSA-encrypts it behind a random prefix
 * into pinfo with the server public key, signs product, SDK version, unique ID and timestamp with
 * the client private key, and adds the app's package signature and name. Any failure along the way
 * is rethrown as an IO URSException that names the stage reached. After serialization,
 * onSerialized sorts the parameters by their position in a fixed list of product, pinfo and
 * params.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.CryptoUtils;
import com.netease.loginapi.ErrorReport;
import com.netease.loginapi.JsonParam;
import com.netease.loginapi.Named;
import com.netease.loginapi.RsaUtil;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.SerializationListener;
import com.netease.loginapi.SignatureUtil;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;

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

public class PSdkInit extends URSBaseParam implements SerializationListener {

    public PSdkInit(SdkConfig2 client) {
        super(true,client);
        // This request is sent without an ID, so ID checking is turned off and any ID is cleared.
        disableIDCheck().setId(null);
    }

    @Override
    public void onPreSerialize() {
        // If the config is already initialized, the call fails with runtime code 2030 before any
        // key is generated.
        if (mConfig.checkIfInit(2)){
            throw URSException.ofRuntime(2030,"");
        }
        // The timestamp is taken once, so the value appended to the parameters is the same value
        // that goes into the signed string.
        ctt = System.currentTimeMillis();
        // uuid is read back from the query parameters so that it can become part of the signed
        // string.
        this.uuid = this.queryParam("uniqueID");
        // stage records how far the steps got, so the error detail in the catch names the failing
        // step; it stays empty if key generation fails.
        String stage = "";
        try {
            // The AES key must be set before createPinfo, because createPinfo encrypts
            // getAesKey().
            setAesKey(CryptoUtils.generateKey(""));
            String product = mConfig.getProduct();
            stage = "createPinfo";
            this.product = product;
            this.pinfo = createPinfo();
            appendParameter("", ctt);
            stage = "createSign";
            String SDKversion = "2.4.9.4";
            StringBuilder sb = new StringBuilder();
            // The signed string is a plain concatenation with no separators; for example, product
            // ab, uuid u1 and ctt 5 give ab, then the version, then u15.
            sb.append(product).append(SDKversion).append(this.uuid).append(ctt);
            String signStr = sb.toString();

            String sign = this.createSign(signStr);
            // createSign reports an empty result but still returns it, so an empty signature is
            // turned into an exception here and is caught below like every other failure.
            if (StringUtils2.isEmpty(sign)) {
                throw new IOException("createSign is nil, for: " + signStr);
            }
            appendParameter("sign", sign);
            stage = "getSignature";
            Context ctx = URSdk.getContext();
            // A missing Context fails here and is wrapped into the same IO exception as the other
            // steps.
            if (ctx == null)
                throw new IllegalArgumentException("Context is null");
            appendParameter("packageSign", SignatureUtil.getSignatureHex(ctx));

            appendParameter("packageName", ctx.getPackageName());

        } catch (Exception e) {
            // Besides the stage, the detail carries three booleans that tell whether the product,
            // the server public key and the client private key are empty.
            String detail = e.getClass().getName() + ": 无法创建用于SDK初始化接口的参数:" + e.getMessage() + "@" + stage +  " " + TextUtils.isEmpty(mConfig.getProduct()) + ", "
                    +  TextUtils.isEmpty(mConfig.getURSServerPublicKey()) + ", " + TextUtils.isEmpty(mConfig.getURSClientPrivateKey());
            throw URSException.ofIO(1006, detail);
        }
    }

    @JsonParam("product")
    public String product;
    @JsonParam("pinfo")
    public String pinfo;
    /**
     * Working values: ctt reaches the request only through appendParameter, and uuid only inside
     * the signed string.
     */
    public transient String uuid;
    public transient long ctt;

    private String createPinfo() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The plaintext is four random characters followed by the AES key, encrypted with the
        // server public key; the result is passed through Commons.delHiddenStr.
        String enc = RsaUtil.encryptWithPublicKey((getRandomStr(4) + getAesKey()).getBytes(), this.mConfig.getURSServerPublicKey());
        return Commons.delHiddenStr(enc);
    }

    /**
     * Signs with the client private key, passes the result through Commons.delHiddenStr and
     * URL-encodes it as UTF-8. An empty raw signature is reported with error code -65 and an empty
     * encoded one with -66, and in both cases the value is still returned for the caller to
     * handle.
     */
    private String createSign(String str) throws UnsupportedEncodingException {
        String enc = RsaUtil.signWithPrivateKey(this.mConfig.getProduct(),this.mConfig.getURSClientPrivateKey(),str);
        String enc2 = Commons.delHiddenStr(enc);
        enc2 = URLEncoder.encode(enc2, "utf-8");

        if (StringUtils2.isEmpty(enc)) {
            ErrorReport errorReport = new ErrorReport(this.mConfig)
                    .setErrorCode(-65);

            errorReport.message = "int fail: signRSA";
            errorReport.report(null);
        } else if (StringUtils2.isEmpty(enc2)) {
            ErrorReport errorReport = new ErrorReport(this.mConfig)
                    .setErrorCode(-66);

            errorReport.message = "int fail: strEncode";
            errorReport.report(null);
        }
        return enc2;

    }

    /**
     * Returns paramInt characters, each with a code from 0 to 254 drawn from SecureRandom; the
     * loop leaves only through the return once i reaches paramInt.
     */
    private String getRandomStr(int paramInt) {
        StringBuilder localStringBuilder = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; ; i++) {
            if (i >= paramInt)
                return localStringBuilder.toString();
            localStringBuilder.append((char) random.nextInt(255));
        }
    }

    @Override // 序列化后按固定顺序排序参数
    public List<Named> onSerialized(List<Named> paramList) {
        String[] keys = {
                "product",
                "pinfo",
                "params"
        };
        Collections.sort(paramList, new Comparator() {
            @Override
            public int compare(Object p1, Object p2) {
                Named s1 = (Named) p1;
                Named s2 = (Named) p2;
                return Commons.indexInArray(keys, s1.getName()) - Commons.indexInArray(keys, s2.getName());
            }
        });
        return paramList;

    }

    @Override
    public String toString() {
        return "product:" + this.product + "\n" + "pinfo" + this.pinfo + "\n" + super.toString();
    }
}
