package com.netease.epay.sdk.base.hybrid;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Handles one JS bridge command of a web page.
 */
public interface HybridHandler {
    void handle(WebView webView, String command, JSONObject dataJson, JsCallback callback);
}
