/*
 * Builds the request for the verify-code configuration, sending loginSource only when it is
 * non-null; an empty string is still sent.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PUseVerifyCodeConfig extends URSBaseParam {
    public PUseVerifyCodeConfig(String loginSource, SdkConfig2 client) {
        super(true, client);
        this.loginSource = loginSource;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (this.loginSource != null)
            appendParameter("loginSource", this.loginSource);
    }

    public transient String loginSource;
}
