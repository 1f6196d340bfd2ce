package com.netease.epay.sdk.h5c.ui;

import android.webkit.WebView;

/**
 * What the back key does while a page intercepts it: the URL to go to (or, when empty, a notice
 * to the page in {@link #webView}).
 */
public class H5CBackKeyInterceptAction {
    public final String url;
    public final WebView webView;

    public H5CBackKeyInterceptAction(String url, WebView webView) {
        this.url = url;
        this.webView = webView;
    }
}
