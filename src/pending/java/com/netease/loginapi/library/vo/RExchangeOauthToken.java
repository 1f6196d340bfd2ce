/*
 * Holds the server's reply to an OAuth token exchange. The retCode, retDesc and encrypted result
 * fields are filled from the response, then onResponseDecoded decrypts the result with the
 * configured key and parses it as JSON into an OauthToken. getExposedData and getOauthToken return
 * that token, and vertify passes only when it exists and passes its own vertify check.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.json.SJson;
import com.netease.loginapi.CryptoUtils;

public class RExchangeOauthToken extends com.netease.loginapi.ExtendedApiResponse implements Exposed, Verifiable {
    @SerializedKey("retCode")
    public int resultCode;
    @SerializedKey("retDesc")
    public String msg;
    @SerializedKey("result")
    public String dataText;
    /**
     * Set only in onResponseDecoded, so it stays null until decoding has run.
     */
    public transient OauthToken oauthToken;

    @Override
    public int getCode() {
        return resultCode;
    }

    @Override
    public String getMessage() {
        return msg;
    }

    @Override
    public Object getExposedData(boolean asJson) {
        return oauthToken;
    }

    @Override
    public void onResponseDecoded() {
        // An empty result fails with IO code 1023 before any decryption, leaving oauthToken null.
        if (TextUtils.isEmpty(dataText)) {
            throw URSException.ofIO(1023, "置换三方登录token信息失败");
        }
        oauthToken = SJson.fromJson(CryptoUtils.decrypt(dataText, mConfig.getKey()),
                OauthToken.class);
    }

    @Override
    public boolean vertify() {
        return oauthToken != null && oauthToken.vertify();
    }

    public OauthToken getOauthToken() {
        return oauthToken;
    }
}
