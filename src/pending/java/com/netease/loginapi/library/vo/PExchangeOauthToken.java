/*
 * Exchanges an OAuth access token for a token, using values passed in directly. Target 13 also
 * needs the WeChat openid.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;

public class PExchangeOauthToken extends URSBaseParam {

    public transient int target;
    public transient String accessToken;
    public transient String wechatOpenId;

    public PExchangeOauthToken(int target, String accessToken, String wechatOpenId,
                               SdkConfig2 config) {
        super(config);
        this.target = target;
        this.accessToken = accessToken;
        this.wechatOpenId = wechatOpenId;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        if (!Commons.notEmpty(accessToken)) {
            tellInvalidParam("用于置换token的accessToken为空");
        }

        // Both checks run before any parameter of this class is appended. The openid is checked
        // and sent only for target 13, and other targets ignore wechatOpenId.
        if (target == 13) {
            if (TextUtils.isEmpty(wechatOpenId)) {
                tellInvalidParam("微信登录的openid为空");
            }
        }

        appendParameter("target", target)
                .appendParameter("access_token", accessToken)
                .appendUsername();

        if (target == 13) {
            appendParameter("openid", wechatOpenId);
        }
    }
}
