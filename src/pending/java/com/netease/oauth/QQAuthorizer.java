/*
 * Connects the Tencent QQ SDK to the authorizer contract. The instance itself is the IUiListener
 * passed to login and to onActivityResultData, so the SDK's complete, error and cancel callbacks
 * land here and become AuthResults through sendResult.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.netease.loginapi.expose.URSException;
import com.netease.oauth.expose.QQAuthConfig;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQAuthorizer extends AbstractAuthorizer<Tencent, QQAuthConfig> implements IUiListener {

    public Tencent mTencent;

    public QQAuthorizer(String productName, QQAuthConfig authConfig, Handler handler) {
        super(authConfig, handler);
        // product must be set before getContext, which looks up URSOauth by product. Any Throwable
        // from createInstance is swallowed and leaves mTencent null.
        setProduct(productName);
        try {
            mTencent = Tencent.createInstance(getAppKey(), getContext());
        } catch (Throwable ignore) {
            // mTencent stays null; authorize() then reports an error
        }
    }

    @Override
    public void authorize(Activity activity, String... extra) {
        if (mTencent != null) {
            // An existing valid session is logged out first, so the new login does not reuse the
            // old session.
            if (mTencent.isSessionValid()) {
                mTencent.logout(getContext());
            }
            mTencent.login(activity, getScope(), this);
        } else {
            // Reached when createInstance failed in the constructor.
            sendResult(AuthResult.ofError(URSException.ofBisuness(3300, "QQ Session Invalid")));
        }
    }

    @Override
    public Tencent get() {
        return mTencent;
    }

    @Override
    public void logout() {
        if (mTencent != null) {
            mTencent.logout(getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 11101 and 10102 are handed to the SDK; all others are ignored.
        if (requestCode != 11101 && requestCode != 10102) {
            return;
        }

        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object o) {
        QQOauthAccessToken oauthAccessToken = QQOauthAccessToken.parseResponse(o);
        // A parsed token that fails isAccessTokenValid maps to 3301.
        if (oauthAccessToken.isAccessTokenValid()) {
            sendResult(AuthResult.ofSuccess(oauthAccessToken.accessToken, oauthAccessToken));
        } else {
            sendResult(AuthResult.ofError(URSException.ofBisuness(3301, "QQ Token Invalid")));
        }
    }

    @Override
    public void onError(UiError uiError) {
        // SDK errors keep the SDK's own error code, and the message is prefixed with the UiError
        // class name.
        sendResult(AuthResult.ofError(URSException.ofBisuness(uiError.errorCode,
                uiError.getClass().getName() + ": " + uiError.errorMessage)));
    }

    @Override
    public void onCancel() {
        sendResult(AuthResult.ofError(URSException.ofBisuness(3302, "Auth Canceled")));
    }
}
