/*
 * Applies a token refresh to the SDK config when the handled result is an RUpdateToken.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.NewToken;
import com.netease.loginapi.library.vo.RUpdateToken;
import com.netease.loginapi.util.Trace;

/**
 * Token Updater
 *
 */
public class TokenUpdateHandler extends UrsResponseInterceptor {

    @Override
    public boolean handleResult(Object result, URSAPIBuilder api, int fromCallId, Object reqVO) {
        if (result instanceof RUpdateToken) {
            NewToken newToken = ((RUpdateToken) result).getNewToken();
            SdkConfig config = api.getConfig();
            // With both a new token and a config, the id and key are replaced. An extra token is
            // stored under "token" only if non-empty, and newInitDone is called last. Otherwise
            // only a log line is written.
            if (newToken != null && config != null) {
                config.updateIdAndKey(newToken.getId(),
                        newToken.getKey());
                String extraKeyToken = newToken.getToken();
                if (!TextUtils.isEmpty(extraKeyToken)) {
                    config.putValue("token", extraKeyToken);
                }
                config.newInitDone();
                Trace.p(TokenUpdateHandler.class, "Update token success and remove log");
            } else {
                Trace.p(TokenUpdateHandler.class, "No need to update token");
            }
        }
        // Returns false for every result, including after an update.
        return false;
    }

}
