package com.netease.epay.sdk.h5c.util;

import android.webkit.WebView;

/**
 * The back key on an H5C page: it goes back in the page's history; a second press within half a
 * second (or no history) leaves the page.
 */
public class QuickBackClickHandler {
    private static final long QUICK_MILLIS = 500;
    private final WebView webView;
    private long lastClick;

    public QuickBackClickHandler(WebView webView) {
        this.webView = webView;
    }

    /**
     * True when the press was used to go back in the page.
     */
    public boolean handleBack() {
        long now = System.currentTimeMillis();
        boolean quick = now - lastClick < QUICK_MILLIS;
        lastClick = now;
        if (!quick && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void reset() {
        lastClick = 0;
    }
}
