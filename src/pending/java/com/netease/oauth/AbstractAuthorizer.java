/*
 * Serves as the base for provider authorizers. It stores the provider config, a product name and a
 * result Handler, and exposes config values in a null-safe way. It delivers each AuthResult to the
 * Handler tagged with the config's channel code. Its lifecycle hooks do nothing, so subclasses
 * override what they need.
 */
package com.netease.oauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.expose.Authorizer;

public abstract class AbstractAuthorizer<A, T extends AuthConfig> implements Authorizer {
    public static final int MESSAGE_WHAT = 0xFF;
    public String product;
    public T authConfig;
    public Handler mHandler;

    public AbstractAuthorizer(T authConfig, Handler mHandler) {
        this.authConfig = authConfig;
        this.mHandler = mHandler;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }


    @Override
    public void release() {
    }

    public String getAppKey() {
        return this.authConfig == null ? null : this.authConfig.getAppKey();
    }

    public String getAppSecret() {
        return this.authConfig == null ? null : this.authConfig.getAppSecrect();
    }

    public String getScope() {
        return this.authConfig == null ? null : this.authConfig.getScope();
    }

    public Context getContext() {
        // Resolves the context through the URSOauth registered under product, so setProduct must
        // run before this is called.
        return URSOauth.obtain(this.product).getContext();
    }


    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Unchecked cast, so a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    public <T extends AuthConfig> T cast() {
        return (T) this.authConfig;
    }

    @Override
    public void sendResult(AuthResult result) {
        if (mHandler == null)
            return;
        // The message's what is MESSAGE_WHAT, arg1 carries the channel code and obj carries the
        // result; without a Handler the result is silently dropped.
        mHandler.obtainMessage(MESSAGE_WHAT, getAuthConfig().getAuthChannel().code, 0, result).sendToTarget();
    }

    @Override
    public T getAuthConfig() {
        return this.authConfig;
    }
}
