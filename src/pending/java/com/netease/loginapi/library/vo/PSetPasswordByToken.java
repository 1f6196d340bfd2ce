/*
 * Builds the request that sets a new password with a token. onPreSerialize rejects an empty token,
 * an empty password, or a password outside 8 to 16 characters with IO code 1003, then sends the
 * token and the password hashed through Md5Util together with the product.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.Md5Util;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.URSBaseParam;

public class PSetPasswordByToken extends URSBaseParam {
    public PSetPasswordByToken(String token, String pwd, SdkConfig2 client) {
        super(true,client);
        this.token = token;
        this.pwd = pwd;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (TextUtils.isEmpty(this.token))
            throw URSException.ofIO(1003, "");
        if (TextUtils.isEmpty(this.pwd))
            throw URSException.ofIO(1003, "");
        // The bounds are inclusive: lengths 8 and 16 pass, while 7 and 17 fail.
        if (this.pwd.length() < 8 || this.pwd.length() > 16)
            throw URSException.ofIO(1003, "");
        appendParameter("token", this.token);
        appendParameter("", Md5Util.md5(mConfig.getProduct(),this.pwd));

    }


    public transient String token;
    public transient String pwd;
}
