/*
 * Exchanges a third-party access token for a token, and the channel code chooses the fields. An
 * error carried by the AuthAccessToken is thrown as-is before any check. Channel 0 sends the token
 * as auth_code. Every other channel sends access_token plus the username, and channel 13 also
 * requires and sends openid.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;

public class PExchangeAuthToken extends URSBaseParam {

    public transient AuthAccessToken authAccessToken;
    public transient int channelCode;

    public PExchangeAuthToken(int channelCode, AuthAccessToken authAccessToken,
                              SdkConfig2 config) {
        super(config);
        this.authAccessToken = authAccessToken;
        this.channelCode = channelCode;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        if (authAccessToken != null && authAccessToken.getError() != null) {
            throw authAccessToken.getError();
        }

        if (!Commons.notEmpty(authAccessToken.getAccessToken())) {
            tellInvalidParam("用于置换token的accessToken为空");
        }

        appendParameter("target", channelCode);
        // Example: channel 13 takes the else branch and sends target, access_token and username,
        // then the openid block below adds openid.
        if (channelCode == 0) {
            appendParameter("auth_code", authAccessToken.getAccessToken());
        } else {
            appendParameter("access_token", authAccessToken.getAccessToken())
                    .appendUsername();
        }

        if (channelCode == 13) {
            if (TextUtils.isEmpty(authAccessToken.getOpenId())) {
                tellInvalidParam("微信登录的openid为空");
            }
            appendParameter("openid", authAccessToken.getOpenId());
        }
    }
}
