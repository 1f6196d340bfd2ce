/*
 * Decodes a token-check response whose message is a URL query string, putting username and
 * aliasuser into a URSMailAccount that getExposedData returns.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.BaseResponse;
import com.netease.loginapi.expose.vo.URSMailAccount;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.Commons;

import java.util.Map;

public class RCheckToken extends BaseResponse implements Exposed {

    @Override
    public void onResponseDecoded() {
        // Any parse failure is swallowed and leaves mailAccount null, so callers then get null
        // exposed data.
        try {
            final String message = getMessage();
            Map<String, String> r = Commons.parseURLQueryParam(message);
            final String username = r.get("username");
            final String aliasuser = r.get("aliasuser");
            mailAccount = new URSMailAccount(username, aliasuser, null);
        } catch (Exception e) {
        }

    }

    @Override
    public Object getExposedData(boolean async) {
        return mailAccount;
    }

    public transient URSMailAccount mailAccount;
}
