/*
 * Abstract contract, kept from shrinking by @Keep, for a component configured with a
 * WebTurboConfig that prepares offline packages for an Activity, can answer WebView requests by
 * URL and method, and is destroyed.
 */
package com.netease.epay.sdk.h5c;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Keep;

@Keep
public abstract class AbsWebTurbo {
    @Keep
    public abstract void start(WebTurboConfig webTurboConfig);

    @Keep
    public abstract void init(Context context, WebTurboConfig webTurboConfig);

    @Keep
    public abstract void destroy();

    @Keep
    public abstract void initOfflinePkg(Activity activity);

    @Keep
    public abstract WebResourceResponse interceptRequest(WebView webView, String url, String method);
}
