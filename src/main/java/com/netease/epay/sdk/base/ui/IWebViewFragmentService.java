package com.netease.epay.sdk.base.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * A fragment hosting an SDK web page, told by the page's web clients what the page does.
 */
public interface IWebViewFragmentService {
    void setTitleText(String title);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void changeBackIcon(WebView view);

    void restoreActionMenu();

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
