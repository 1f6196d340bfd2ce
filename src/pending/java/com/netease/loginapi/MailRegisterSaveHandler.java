/*
 * After a mail registration response, copies the new account's identity and token into the
 * builder's config and marks the account type as email.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSMailAccount;
import com.netease.loginapi.expose.vo.UrsUser;
import com.netease.loginapi.library.vo.RRegisterMailUser;
import com.netease.loginapi.util.Trace;

/**
 * 邮箱注册后，保存公共用户信息
 *
 *
 */

public class MailRegisterSaveHandler extends UrsResponseInterceptor {
    @Override
    public boolean handleResult(Object result, URSAPIBuilder urs, int apiid, Object target) {
        if (result instanceof RRegisterMailUser) {
            RRegisterMailUser mailRegisterResult = (RRegisterMailUser) result;
            // Only an exposed value of type URSMailAccount is saved; any other result or value
            // passes through untouched, and the handler still returns false.
            Object value = mailRegisterResult.getExposedData(false);
            if (value instanceof URSMailAccount) {
                SdkConfig2 config = urs.getConfig();
                if (config != null) {
                    UrsUser account = (URSMailAccount) value;
                    config.setAccountType(LoginOptions.AccountType.EMAIL);
                    // Username falls back to the SSN when empty, so an account with username ""
                    // and SSN "s1" stores username s1.
                    config.putValue("username", TextUtils.isEmpty(account.getUsername()) ? account.getSSN() : account.getUsername());
                    config.putValue("ssn", account.getSSN());
                    config.putValue("token", account.getToken());
                }
                // The trace is written even when the config is null and nothing was stored.
                Trace.p(MailRegisterSaveHandler.class, "Save mail user info");
            }
        }
        return false;
    }
}
