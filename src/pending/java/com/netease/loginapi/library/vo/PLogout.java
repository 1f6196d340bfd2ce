/*
 * Builds the logout request. An empty token throws an IO URSException 1003 instead of producing a
 * request; otherwise only the token is appended after the base parameters.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PLogout extends URSBaseParam {

    public transient String token;

    public PLogout(String token, SdkConfig2 config) {
        super(config);
        this.token = token;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        if (TextUtils.isEmpty(token)) {
            throw URSException.ofIO(1003, "token为空，无需执行注销");
        }

        appendParameter("token", token);
    }
}
