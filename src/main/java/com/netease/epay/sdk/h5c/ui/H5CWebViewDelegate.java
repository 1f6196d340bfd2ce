/*
 * Connects one H5C page's WebView to the fragment that hosts it. initView must run before loadUrl,
 * because it installs the hybrid configs, the WebViewClient and the WebChromeClient and starts the
 * JS bridge. Each request is first offered to the global offline turbo, and hits are counted. Page
 * lifecycle, titles and HTTP errors go to the fragment, main-frame load errors show the error
 * view, and JS prompts go to the MoltHybrid bridge. The host's pause, resume, result and destroy
 * calls are passed on to the web view.
 */
package com.netease.epay.sdk.h5c.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.molt.MoltHybrid;
import com.netease.epay.sdk.base.view.SwebProgressBar;
import com.netease.epay.sdk.h5c.view.H5CErrorView;
import com.netease.epay.sdk.h5c.view.H5cWebView;

/**
 * Runs an H5C page in its WebView: the JS bridge, the page's resources from the offline packages
 * when present, the progress bar and the error view, and the page's callbacks to its fragment.
 */
public class H5CWebViewDelegate {
    private final H5CWebViewFragment fragment;
    private final String url;
    private final H5cPageConfig pageConfig;
    private final MoltHybrid hybrid = new MoltHybrid();
    private H5cWebView webView;
    private H5CErrorView errorView;
    private SwebProgressBar progressBar;
    /**
     * The hit counters are written from the WebView's request thread and read by
     * offlinePkgHitInfo, and both sides lock on this delegate.
     */
    public int offlineSourceHitTimes;
    public int offlineOldSourceHitTimes;
    public boolean offlineSourceEntryHit;

    public H5CWebViewDelegate(H5CWebViewFragment fragment, String url, H5cPageConfig pageConfig) {
        this.fragment = fragment;
        this.url = url;
        this.pageConfig = pageConfig;
    }

    public void initView(H5CWebViewFragment fragment, H5cWebView webView, H5CErrorView errorView, SwebProgressBar progressBar) {
        this.webView = webView;
        this.errorView = errorView;
        this.progressBar = progressBar;
        webView.setHyBridConfigs();
        webView.attachH5CWebViewDelegate(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // When no turbo is set, every request goes to the network unchanged.
                if (BaseData.h5cWebTurbo != null) {
                    WebResourceResponse response = BaseData.h5cWebTurbo.interceptRequest(view, request.getUrl().toString(), request.getMethod());
                    if (response != null) {
                        // shouldInterceptRequest runs off the UI thread, so the counters are
                        // updated under the delegate's lock.
                        synchronized (H5CWebViewDelegate.this) {
                            offlineSourceHitTimes++;
                            // This flag records that the page's main document itself came from a
                            // package; that hit is also counted in offlineSourceHitTimes.
                            if (request.isForMainFrame()) offlineSourceEntryHit = true;
                        }
                        return response;
                    }
                }
                // The default returns null, which lets the WebView load the resource itself.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                fragment.onPageStarted(view, pageUrl, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // The progress bar is hidden once the page finishes. The title is read again from
                // the finished document, in addition to onReceivedTitle.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                fragment.setTitleText(view.getTitle());
                fragment.onPageFinished(view, pageUrl);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String pageUrl, boolean isReload) {
                fragment.doUpdateVisitedHistory(view, pageUrl, isReload);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only failures of the main document show the error view; failed sub-resources are
                // ignored. The text has the form "code:description".
                if (request.isForMainFrame() && errorView != null) {
                    errorView.setErrorInfo(error.getErrorCode() + ":" + error.getDescription());
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                fragment.onReceivedHttpError(view, request, errorResponse);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String pageUrl, String message, String defaultValue, JsPromptResult result) {
                // A prompt the bridge does not handle falls through to the default WebChromeClient
                // handling.
                return hybrid.handlePrompt(view, message, defaultValue, result) || super.onJsPrompt(view, pageUrl, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) progressBar.setProgress(newProgress);
                // initJSBridge is called on every progress change and once more at setup with -1,
                // before any load starts.
                hybrid.initJSBridge(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                fragment.setTitleText(title);
            }
        });
        hybrid.initJSBridge(webView, -1);
    }

    public void loadUrl() {
        if (webView == null) return;
        // Offline html in the page config takes precedence over the URL. The URL then serves only
        // as the base URL for resolving relative links.
        if (pageConfig != null && pageConfig.hasHtml()) {
            webView.loadDataWithBaseURL(url, pageConfig.html, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void loadUrl(String pageUrl) {
        if (webView == null) return;
        // Each load hides an earlier error view and shows the progress bar, which onPageFinished
        // hides again.
        if (errorView != null) errorView.setVisibility(View.GONE);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(pageUrl);
    }

    /**
     * The title bar's back was used: the page's own history state may have changed.
     */
    public void onWebViewNavClick() {
        fragment.restoreActionMenu();
    }

    public void onWebViewPause() {
        if (webView != null) webView.onPause();
    }

    public void onWebViewResume() {
        if (webView != null) webView.onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on only when the page has registered a result callback; otherwise
        // they are dropped.
        if (webView != null && webView.getPageResultCallback() != null) {
            webView.getPageResultCallback().handleResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (webView != null) {
            // Loading is stopped before destroy. The field is then nulled so that later loadUrl,
            // pause, resume and result calls do nothing.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * How many of the page's resources came from the offline packages.
     */
    public synchronized String offlinePkgHitInfo() {
        // For example, a main-frame hit plus four sub-resource hits, with oldHits untouched, gives
        // "entry:true hits:5 oldHits:0".
        return "entry:" + offlineSourceEntryHit + " hits:" + offlineSourceHitTimes + " oldHits:" + offlineOldSourceHitTimes;
    }
}
