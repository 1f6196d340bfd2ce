/*
 * Builds the request that exchanges an Alipay authorisation code for a token. It rejects an empty
 * code through tellInvalidParam, then appends auth_code followed by the username from
 * appendUsername.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PExchangeAlipayOauth extends URSBaseParam {

    public transient String authCode;

    public PExchangeAlipayOauth(String authCode, SdkConfig2 config) {
        super(config);
        this.authCode = authCode;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        if (TextUtils.isEmpty(authCode)) {
            tellInvalidParam("用于置换token的Alipay授权码为空");
        }

        appendParameter("auth_code", authCode)
                .appendUsername();
    }
}
