/*
 * Receives JSON messages that page script sends through the "EPNB" JavaScript interface, checks
 * them with MoltHybrid and runs each accepted command's handler on the WebView's thread.
 * _callNative parses the string, and handleNativeCall builds a MoltJsCallback bound to the
 * message's callbackId. That callback either gets an error reply at once or is handed to the
 * handler. A null or unparseable message is only reported through ExceptionUtil.uploadSentry and
 * gets no reply.
 */
package com.netease.epay.sdk.base.hybrid.molt;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.HybridRateLimitManager;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;

import org.json.JSONObject;

public class JsBridge {
    private final WebView webView;
    private final MoltHybrid hybrid;

    public JsBridge(WebView webView, MoltHybrid hybrid) {
        this.webView = webView;
        this.hybrid = hybrid;
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, not the UI thread, so work
     * that touches the WebView is posted later.
     */
    @JavascriptInterface
    public void _callNative(String envelope) {
        LogUtil.d(MoltHybrid.TAG, "callNative(len=" + (envelope == null ? 0 : envelope.length()) + "): " + envelope);
        if (envelope == null) {
            trackMoltBridgeError("EP01F9", "envelope is null");
            return;
        }
        try {
            // The catch below covers both non-JSON text and any exception thrown in
            // handleNativeCall before the post.
            JSONObject jsonObject = new JSONObject(envelope);
            handleNativeCall(jsonObject);
        } catch (Exception e) {
            trackMoltBridgeError("EP01FA", "envelope is invalid(not json: " + envelope + ")" + e.getMessage());
        }
    }

    private void handleNativeCall(JSONObject envelope) {
        // optString yields "" for a missing key, so callbackId and cmdName are never null.
        String callbackId = envelope.optString("callbackId");
        String cmdName = envelope.optString("command");
        int errorNo = hybrid.checkValidity(envelope);
        // A nonzero code from checkValidity rejects the call; the page still gets a reply,
        // carrying that code, so its pending callback is resolved.
        if (0 != errorNo) {
            trackMoltBridgeError("EP01FB", "hybrid NOT SUPPORT: " + cmdName);
            JsCallback callback = hybrid.generateCallback(webView, callbackId, null, hybrid, null);
            FinanceRep rep = FinanceRep.createRep(errorNo, cmdName);
            callback.confirm(rep);
            return;
        }
        HybridHandler handler = hybrid.createHandlerByCommand(cmdName);
        JsCallback callback = hybrid.generateCallback(webView, callbackId, null, hybrid, handler);
        // The rate limiter and handler run on the UI thread, where WebView calls such as getUrl
        // must be made. When process returns true the handler is skipped.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!HybridRateLimitManager.process(cmdName, webView.getUrl(), callback)) {
                    // For the bundled script, data holds {msg, v}; optJSONObject gives null if it
                    // is missing.
                    handler.handle(webView, cmdName, envelope.optJSONObject("data"), callback);
                }
            }
        });
        LogUtil.d(MoltHybrid.TAG, "handleNativeCall: " + cmdName + " " + callbackId);
    }

    private void trackMoltBridgeError(String error, String msg) {
        ExceptionUtil.uploadSentry(error, msg);
    }
}
