/*
 * Wraps the token, username and alias from a mail-user registration reply into a URSMailAccount
 * for callers.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.vo.URSMailAccount;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;

public class RRegisterMailUser extends ExtendedApiResponse implements Exposed {
    public String token;
    public String username;
    public String alias;

    @Override
    public Object getExposedData(boolean asJson) {
        return new URSMailAccount(username, alias, token);
    }
}
