/*
 * Requests a token for a phone number asynchronously; the callback separates token success, token
 * failure and initialization exceptions.
 */
package com.netease.epay.sdk.base.api;

import android.content.Context;

public interface IQuickLoginService {

    void getToken(Context context,String bizID, String phone, int tokenTimeout, Callback callback);


    interface Callback {
        void onGetTokenSuccess(String token, String tmpCode);

        void onGetTokenError(String isCM, String errorInfo);

        void onInitError(Exception e);
    }

}
