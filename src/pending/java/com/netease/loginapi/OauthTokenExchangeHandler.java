/*
 * Handles a successful OAuth token exchange. It switches the account type to EMAIL and, when the
 * body is an RExchangeOauthToken, copies the returned username and token into the config. It then
 * attaches the caller's OAuth object to the token. It always returns false, so the interceptor
 * still reports the result and calls the user callback.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.vo.RExchangeOauthToken;
import com.netease.loginapi.util.Trace;

public class OauthTokenExchangeHandler extends LoginResultProcessor {
    public final Object oauthTokenObject;

    public OauthTokenExchangeHandler(Object oauthTokenObject) {
        this.oauthTokenObject = oauthTokenObject;
    }

    @Override
    public boolean handleResult(Object body, URSAPIBuilder urs, int apiInt, Object request) {
        final SdkConfig cfg = urs.getConfig();

        // The account type is set before the body type is checked, so it changes even when the
        // body is some other type.
        cfg.setAccountType(LoginOptions.AccountType.EMAIL);

        if (body instanceof RExchangeOauthToken) {
            OauthToken token = ((RExchangeOauthToken) body).getOauthToken();
            final SdkConfig config = urs.getConfig();
            if (config != null) {
                config.putString("username", token.getUsername());
                config.putString("token", token.getToken());
            }
            token.setOauthTokenObject(oauthTokenObject);
            Trace.p(OauthTokenExchangeHandler.class, "Exchange oauth token success");
        }
        return false;
    }

}
