/*
 * Handles a successful SSO token exchange by setting the account type to EMAIL and storing the
 * returned username and token in the config. Returning false lets the default reporting and
 * callback still run.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.SSOToken;
import com.netease.loginapi.library.vo.RExchangeToken;

public class SsoTokenExchangeHandler extends LoginResultProcessor {

    public SsoTokenExchangeHandler() {}

    @Override
    public boolean handleResult(Object body, URSAPIBuilder urs, int apiInt, Object request) {
        final SdkConfig cfg = urs.getConfig();
        if (cfg != null) {
            cfg.setAccountType(LoginOptions.AccountType.EMAIL);
        }
        // The cast expects an RExchangeToken body; any other body type throws ClassCastException
        // here.
        SSOToken token = ((RExchangeToken) body).getSSOToken();
        final SdkConfig config = urs.getConfig();
        if (config != null) {
            config.putString("username", token.getUsername());
            config.putString("token", token.getToken());
        }

        return false;
    }
}
