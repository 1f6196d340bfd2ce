/*
 * Builds the config-fetch request. Only when the client private key and the stored KEY_DEVICE_ID
 * are both non-empty does it append the device id twice, the current time and a URL-encoded RSA
 * signature. valid() checks a stored id and the config key through SdkUtils.validateIdAndKey.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.RsaUtil;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.SdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PGetConfig extends URSBaseParam {

    public PGetConfig(SdkConfig2 config) {
        super(false, config);
    }

    /**
     * Returns null when the private key or device id is empty, or when URL encoding fails. With
     * encodeUrl false the raw signature is returned; UTF-8 is always supported in Java, so the
     * catch branch is not expected to run.
     */
    private String getCommonRSASign(long localtime, boolean encodeUrl) {
        String privateKey = mConfig.getURSClientPrivateKey();
        String deviceId = mConfig.getString("KEY_DEVICE_ID");
        if (Commons.notEmpty(privateKey, deviceId)) {
            String signRSA = RsaUtil.signWithPrivateKey(mConfig.getProduct(), privateKey, String.format("", deviceId, deviceId, localtime));
            if (encodeUrl) {
                try {
                    signRSA = URLEncoder.encode(signRSA, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
            return signRSA;
        }
        return null;
    }

    private String appendParams() {
        long local = System.currentTimeMillis();
        // The same timestamp is signed and then sent, so both sides see one time value.
        String sign = getCommonRSASign(local, true);
        // A null sign skips all four parameters, and the request then carries only what the base
        // class added.
        if (sign != null) {
            String did = mConfig.getString("KEY_DEVICE_ID");
            appendParameter("uniqueID", did)
                    .appendParameter("uniqueID_cf", did)
                    .appendParameter("", local)
                    .appendParameter("sign", sign);
        }
        return null;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendParams();
    }

    public boolean valid() {
        return SdkUtils.validateIdAndKey(mConfig.getString(""), mConfig.getKey());
    }
}
