/*
 * Extends WebView with a settings helper for hybrid pages, a load that can set one cookie first, a
 * stored close prompt that pages can query, and a flag raised on destroy. The close prompt flag
 * and title are only held here; this class itself does nothing with them.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.netease.epay.sdk.base.util.CookieUtil;

/**
 * The SDK's WebView: JavaScript and storage on for its H5 pages, an optional cookie for the first
 * load, and a question asked before the page may close.
 */
public class BaseWebView extends WebView {
    /**
     * Protected so subclasses can read it. It is true from the start of destroy(), so callers can
     * skip work on a torn-down view.
     */
    protected boolean isDestroy;
    private boolean pageClosePrompt;
    private String pageClosePromptTitle;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHyBridConfigs() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(false);
    }

    public void loadUrlWithCookie(String url, String cookieKey, String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            // Setting the cookie before loadUrl lets the first request carry it; a null or empty
            // cookie skips this step.
            CookieUtil.setCookie(cookieKey, cookie, url, null);
        }
        loadUrl(url);
    }

    public void setPageClosePrompt(boolean prompt, String title) {
        this.pageClosePrompt = prompt;
        this.pageClosePromptTitle = title;
    }

    public boolean isPageClosePrompt() {
        return pageClosePrompt;
    }

    public String getPageClosePromptTitle() {
        return pageClosePromptTitle;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    @Override
    public void destroy() {
        isDestroy = true;
        super.destroy();
    }
}
