/*
 * Owns one authorizer per configured channel for each product and relays their results to the
 * login API. setup creates the instance, registers it with NELoginAPIFactory and builds
 * authorizers keyed by channel code. authorize throttles repeat calls per channel, keeps the
 * caller's callback in a soft reference and starts the provider flow. The authorizer later posts
 * its AuthResult to mResultHandler on the main thread, which clears the channel's state. If the
 * callback is still reachable, the handler exchanges the third-party token through URSdk.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.URSdkCapability;
import com.netease.loginapi.URSdkEnv;
import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.util.Trace;
import com.netease.oauth.expose.AlipayAuthConfig;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.expose.Authorizer;
import com.netease.oauth.expose.QQAuthConfig;
import com.netease.oauth.expose.SinaWeiboAuthConfig;
import com.netease.oauth.expose.WXAuthConfig;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

public class URSOauth implements URSdkCapability, IAuth, MethodReserved {
    public static final String NAME = "urs-oauth";
    /**
     * Static, so the last start time for each channel code, in elapsedRealtime milliseconds, is
     * shared by all products.
     */
    public static final SparseArray<Long> sTimes = new SparseArray<>();
    public static String sCurrentProduct = "";
    /**
     * Defaults to 3000 ms; setMinCallInterval changes it for every instance.
     */
    public static long CONFIG_MIN_REQ_INTERVAL = TimeUnit.SECONDS.toMillis(3);
    public Context mAppContext;
    public final String product;
    public final SparseArray<Authorizer> mAuthroizers = new SparseArray<Authorizer>();
    /**
     * Soft references let a callback with no other strong reference be collected before its result
     * arrives.
     */
    public final SparseArray<AuthCallbackReference> mAuthCallbacks = new SparseArray<AuthCallbackReference>();
    /**
     * Channel of the most recently started flow; both the result handler and the deprecated
     * onActivityResult clear it.
     */
    public AuthConfig.AuthChannel mUsingChannel;
    public Handler mResultHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            mUsingChannel = null;
            // arg1 holds the channel code put there by AbstractAuthorizer.sendResult.
            int sTypeOrdinal = msg.arg1;
            AuthResult result = (AuthResult) msg.obj;
            // Removing the start time lets the next authorize on this channel run at once instead
            // of waiting out the interval.
            sTimes.remove(sTypeOrdinal);
            URSAPICallback callback = null;
            SoftReference<URSAPICallback> reference = (SoftReference<URSAPICallback>) mAuthCallbacks.get(sTypeOrdinal);
            if (reference != null) {
                callback = reference.get();
            }
            mAuthCallbacks.remove(sTypeOrdinal);
            Trace.p(URSOauth.class, "3rd auth done");
            // If the callback was collected or never stored, the result is dropped without any
            // token exchange.
            if (callback != null) {
                AuthAccessToken accessToken = result.getAuthAccessToken();
                URSdk.attach(product, callback).exchangeOAuthToken(sTypeOrdinal, accessToken);
            }
            return true;
        }
    });

    public URSOauth(String product) {
        this.product = product;
    }

    public static void setMinCallInterval(long inter) {
        CONFIG_MIN_REQ_INTERVAL = inter;
    }

    public static void setup(String product, AuthConfig... config) {
        URSOauth oauth = new URSOauth(product);
        // Registration must come first because the QQ and Weibo constructors call getContext,
        // which finds this instance through obtain.
        NELoginAPIFactory.setup(product, oauth);
        for (AuthConfig authConf : config) {
            oauth.support(authConf, product);
        }
    }

    public static URSOauth obtain(String product) {
        return (URSOauth) NELoginAPIFactory.getCapability(product, NAME);
    }

    private URSOauth support(AuthConfig conf, String product) {
        AbstractAuthorizer author = null;
        // Dispatch uses the enum ordinal: 1 is WeChat, 2 and 3 are QQ, 4 is Weibo, and 5 and 6 are
        // Alipay. Ordinal 0 and anything else throw. A later config with the same code replaces
        // the earlier authorizer.
        switch (conf.getAuthChannel().ordinal()) {
            case 1:
                author = new WXAuthorizer(product, (WXAuthConfig) conf, mResultHandler);
                break;
            case 2:
            case 3:
                author = new QQAuthorizer(product, (QQAuthConfig) conf, mResultHandler);
                break;
            case 4:
                author = new SineWBAuthorizer(product, (SinaWeiboAuthConfig) conf, mResultHandler);
                break;
            case 5:
            case 6:
                author = new AlipayAuthorizer((AlipayAuthConfig) conf, mResultHandler);
                break;
            default:
                throw new UnsupportedOperationException("暂不支持该三方授权");
        }
        // AlipayAuthorizer's constructor takes no product, so this call is what lets its
        // getContext resolve.
        author.setProduct(product);
        mAuthroizers.put(conf.getAuthChannel().code, author);
        return this;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void setup(URSdkEnv env) {
        mAppContext = env.getContext();
    }

    @Override
    public String[] requirePermissions() {
        return new String[0];
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public void authorize(Activity activity, AuthConfig.AuthChannel channel, URSAPICallback callback,
                          String... extra) {
        sCurrentProduct = product;
        Authorizer author = mAuthroizers.get(channel.code);
        if (author == null) {
            throw new UnsupportedOperationException(channel + "未找到或未注册");
        }
        long start = SystemClock.elapsedRealtime();
        // Example with a 3000 ms interval: a start recorded at 10000 and a new call at 12500
        // differ by 2500, which is not above 3000. That call is only logged and its callback is
        // not stored, while a call at 13001 proceeds.
        if (start - sTimes.get(channel.code, 0L) > CONFIG_MIN_REQ_INTERVAL) {
            sTimes.put(channel.code, SystemClock.elapsedRealtime());
            mAuthCallbacks.put(channel.code, new AuthCallbackReference(callback));
            author.authorize(activity, extra);
            // Records the channel so the deprecated onActivityResult can route the result without
            // being told.
            mUsingChannel = channel;
        } else {
            Trace.p(URSOauth.class, "Auth too offen");
        }
    }

    @Override
    public void onActivityResult(AuthConfig.AuthChannel channel, int requestCode, int resultCode, Intent data) {
        Authorizer at = mAuthroizers.get(channel.code);
        if (at != null) {
            at.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes to the active channel if one is known; otherwise it offers the result to every
        // authorizer, each of which may ignore it. The channel is cleared either way.
        if (mUsingChannel != null) {
            Trace.p(URSOauth.class, "On %s auth activity result", mUsingChannel);
            onActivityResult(mUsingChannel, requestCode, resultCode, data);
        } else {
            int size = mAuthroizers.size();
            for (int i = 0; i < size; i++) {
                Authorizer at = mAuthroizers.valueAt(i);
                at.onActivityResult(requestCode, resultCode, data);
            }
        }
        mUsingChannel = null;

    }

    @Override
    public void release() {
        // Queued results are discarded so they are not exchanged; after clearing, authorize throws
        // for every channel.
        mResultHandler.removeMessages(AbstractAuthorizer.MESSAGE_WHAT);
        int size = mAuthroizers.size();
        for (int i = 0; i < size; i++) {
            Authorizer at = mAuthroizers.valueAt(i);
            at.release();
        }
        mAuthroizers.clear();
    }

    @Override
    public void logout(AuthConfig.AuthChannel loginType) {
        Authorizer at = mAuthroizers.get(loginType.code);
        if (at != null) {
            at.logout();
        }
    }

    @Override
    public void logout() {
        int size = mAuthroizers.size();
        for (int i = 0; i < size; i++) {
            Authorizer at = mAuthroizers.valueAt(i);
            if (at != null) {
                at.logout();
            }
        }
    }

    public Context getContext() {
        return mAppContext;
    }

    /**
     * Unchecked cast that returns null when the channel is not registered.
     */
    public <T extends Authorizer> T getAuthorizer(AuthConfig.AuthChannel loginType) {

        T auth = (T) mAuthroizers.get(loginType.code);
        return auth;
    }

    public <T extends AuthConfig> T getAuthConfig(AuthConfig.AuthChannel loginType) {
        Authorizer at = getAuthorizer(loginType);
        return at == null ? null : (T) at.getAuthConfig();
    }

    public final class AuthCallbackReference extends SoftReference<URSAPICallback> {

        public AuthCallbackReference(URSAPICallback r) {
            super(r);
        }

    }
}
