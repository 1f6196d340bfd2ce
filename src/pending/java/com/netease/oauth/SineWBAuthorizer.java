/*
 * Runs Sina Weibo SSO login. The constructor registers the app key, redirect URL and scope with
 * WbSdk. authorize creates an SsoHandler for the given activity and starts it with the shared
 * listener. onActivityResult feeds the activity result back to that handler, so the listener's
 * outcome reaches sendResult.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.netease.loginapi.expose.URSException;
import com.netease.oauth.expose.SinaWeiboAuthConfig;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;

public class SineWBAuthorizer extends AbstractAuthorizer<SsoHandler, SinaWeiboAuthConfig> {

    public SinaWeiboAuthConfig mConfig;
    public SsoHandler ssoHandler;

    public SineWBAuthorizer(String productName, SinaWeiboAuthConfig authConfig, Handler handler) {
        super(authConfig, handler);
        // Set before getContext, which resolves the context through URSOauth by product.
        setProduct(productName);
        WbSdk.install(getContext(),
                new AuthInfo(getContext(), authConfig.getAppKey(), authConfig.getRedirectURL(), authConfig.getScope()));
        mConfig = authConfig;
    }

    @Override
    public void authorize(Activity activity, String... extra) {
        // Each call replaces the previous handler, and get returns null before the first
        // authorize.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(wbAuthListener);
    }

    @Override
    public SsoHandler get() {
        return ssoHandler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results that arrive before any authorize are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * A valid session gives success with the token, an invalid one 3501, a cancel 3502 and a
     * failure 3500. As a field initializer it runs after super() and before the constructor body.
     */
    public WbAuthListener wbAuthListener = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            if (oauth2AccessToken.isSessionValid()) {
                sendResult(AuthResult.ofSuccess(oauth2AccessToken.getToken(), oauth2AccessToken));
            } else {
                sendResult(AuthResult.ofError(URSException.ofBisuness(3501, "WEIBO Token Invalid")));
            }
        }

        @Override
        public void cancel() {
            sendResult(AuthResult.ofError(URSException.ofBisuness(3502, "Sina Auth Canceled")));
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            // The failure message is JSON holding the code and message. If JSONObject rejects a
            // value, the same shape is built by hand with the code quoted as text.
            String errorJsonStr = "";
            try {
                JSONObject json = new JSONObject();
                json.put("code", wbConnectErrorMessage.getErrorCode());
                json.put("message", wbConnectErrorMessage.getErrorMessage());
                errorJsonStr = json.toString();
            } catch (Exception e) {
                errorJsonStr = "{\"code\": \"" + wbConnectErrorMessage.getErrorCode()
                        + "\", \"message\":\"" + wbConnectErrorMessage.getErrorMessage() + "\"}";
            }
            sendResult(AuthResult.ofError(URSException.ofBisuness(3500, errorJsonStr)));
        }
    };
}
