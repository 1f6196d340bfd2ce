/*
 * Builds the request that verifies a mobile token, appending the token field as token with no
 * emptiness check here.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.FieldMarker;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PVerifyMobileToken extends URSBaseParam {
    public PVerifyMobileToken(String token, SdkConfig2 client) {
        super(true, client);
        this.token = token;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendParameter("token", this.token);
    }

    @FieldMarker
    public String token;
}
