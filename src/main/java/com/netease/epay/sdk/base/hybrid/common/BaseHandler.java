/*
 * Template for hybrid bridge handlers: the final handle method wraps the caller's callback with
 * failure enrichment, using the command and the raw msg text. It then extracts the msg object and
 * passes both to doHandle, which subclasses implement.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

public abstract class BaseHandler implements HybridHandler {

    protected JSONObject getMsgFromData(JSONObject dataJson) {
        // Returns null when "msg" is absent or not an object, so doHandle must accept a null msg.
        return dataJson.optJSONObject("msg");
    }

    protected abstract void doHandle(WebView webView, String command, JSONObject msg, JsCallback finalCallback);


    @Override
    public final void handle(WebView webView, String command, JSONObject dataJson, JsCallback callback) {
        // dataJson must not be null; a null value fails here before doHandle runs.
        JsCallback jsCallback = FinanceHandler.wrapFailEnrich(callback, command, dataJson.optString("msg"));
        JSONObject msg = getMsgFromData(dataJson);
        doHandle(webView, command, msg, jsCallback);
    }
}
