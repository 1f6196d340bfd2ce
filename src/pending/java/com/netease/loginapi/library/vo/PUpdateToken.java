/*
 * Builds the token update request, in which the token travels only inside the encrypted params2
 * field.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.CryptoUtils;
import com.netease.loginapi.JsonParam;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.library.URSBaseParam;

import java.util.ArrayList;
import java.util.List;

public class PUpdateToken extends URSBaseParam {
    @JsonParam("params2")
    public String params2;
    public PUpdateToken(String token, SdkConfig2 client) {
        super(true,client);
        this.token = token;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        List<String> parts = new ArrayList<String>();
        // The plaintext joins "token=" plus the token with the current millis and no separator;
        // for example, token abc at 1000 gives token=abc1000, and a null token gives token=
        // followed by the millis. It is then encrypted with the config key.
        parts.add("token"+"="+(token==null?"":token.toString()));
        parts.add(System.currentTimeMillis()+"");
        String key = mConfig.getKey();
        params2 = CryptoUtils.encrypt(StringUtils2.join("", parts.toArray(new String[parts.size()])), key);
    }

    public transient String token;
}
