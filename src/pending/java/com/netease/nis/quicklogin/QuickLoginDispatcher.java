/*
 * Sends quick-login token and mobile-number requests to one FilterConfig implementation, chosen by
 * an integer channel type. A Builder collects the app ID, secret, business ID, channel type and
 * debug flag, and build copies them into final fields. The implementation is created on the first
 * request and reused after that. Every request method turns a thrown exception into the listener's
 * error callback.
 */
package com.netease.nis.quicklogin;

import channel.BaseMessageData;
import channel.FilterConfig;
import channel.FilterState;
import channel.LayoutNode;

import android.content.Context;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

final class QuickLoginDispatcher {

    /**
     * Each fluent setter returns the same Builder. Unset fields keep Java defaults, so the channel
     * type stays 0 unless it is set.
     */
    static class Builder {
        private boolean debugMode;
        private String appSecret;
        private String appId;
        private String bizId;
        private int channelType;

        public Builder setChannelType(int channelType) {
            this.channelType = channelType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public QuickLoginDispatcher build(Context ctx) {
            return new QuickLoginDispatcher(ctx, this);
        }
    }

    private final Context context;

    private final boolean debugMode;
    private final String bizId;
    private final String appSecret;
    private final String appId;
    private final int channelType;

    /**
     * Null until createAuthorizer first runs, then cached for every later request.
     */
    private FilterConfig authorizer;

    public QuickLoginDispatcher(Context ctx, Builder builder) {
        this.context = ctx;
        this.debugMode = builder.debugMode;
        this.bizId = builder.bizId;
        this.appSecret = builder.appSecret;
        this.appId = builder.appId;
        this.channelType = builder.channelType;
    }

    /**
     * Type 2 builds BaseMessageData, 1 builds LayoutNode (the only one given the debug flag), and
     * 3 builds FilterState. LayoutNode takes appId before appSecret, while the other two take them
     * in the reverse order. Any other type leaves the result null, so the request methods fail
     * inside their try and report through the error callback.
     */
    private FilterConfig createAuthorizer() {
        if (this.authorizer != null) {
            // just obtain the instance.
            return this.authorizer;
        }

        // the implementation is chosen once by the configured channel type
        if (channelType == 2) {
            this.authorizer = new BaseMessageData(context, appSecret, appId);

        } else if (channelType == 1) {
            this.authorizer = new LayoutNode(context, appId, appSecret, debugMode);

        } else if (channelType == 3) {
            this.authorizer = new FilterState(context, appSecret, appId);
        }
        return this.authorizer;
    }


    public void requestToken(QuickLoginTokenListener callback) {
        try {
            // get token
            createAuthorizer().getToken(bizId, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // The error is keyed by bizId, the value passed to getToken, with the exception's
            // toString as its message.
            callback.onGetTokenError(bizId, e.toString());
        }
    }


    public void requestMobileNumber(String token, QuickLoginPreMobileListener callback) {
        try {
            createAuthorizer().getMobileNumber(token, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Mobile-number failures are keyed by the caller's token rather than by bizId.
            callback.onGetMobileNumberError(token, e.toString());
        }
    }


    /**
     * Works like requestToken, but also passes the context and the caller's token; failures still
     * use the token error callback keyed by bizId.
     */
    public void requestTokenWithSecret(String token, QuickLoginTokenListener callback) {
        try {
            createAuthorizer().requestToken(context, token, bizId, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onGetTokenError(bizId, e.toString());
        }
    }
}
