/*
 * Turns a token-exchange reply into an SSOToken by decrypting the inherited message with the
 * configured key and parsing it as JSON. The same token is exposed to callers, and vertify passes
 * only when it exists with a username and token.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.expose.vo.SSOToken;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.json.SJson;
import com.netease.loginapi.CryptoUtils;

public class RExchangeToken extends ExtendedApiResponse implements Exposed, Verifiable {
    public transient SSOToken ssoToken;

    @Override
    public Object getExposedData(boolean asJson) {
        return ssoToken;
    }

    @Override
    public void onResponseDecoded() {
        // The decrypted message is parsed directly; nothing here rejects a null result, so vertify
        // is the check callers rely on.
        ssoToken = SJson.fromJson(
                CryptoUtils.decrypt(getMessage(), mConfig.getKey()), SSOToken.class);
    }

    public SSOToken getSSOToken() {
        return ssoToken;
    }

    @Override
    public boolean vertify() {
        return ssoToken != null && Commons.notEmpty(ssoToken.getUsername(),ssoToken.getToken());
    }
}
