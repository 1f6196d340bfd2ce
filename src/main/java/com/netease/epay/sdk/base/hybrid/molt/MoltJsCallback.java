/*
 * Sends results to the page as a call to window.EPNB.executeCallbacks, giving JsCallbackImpl this
 * class's call pattern. The callback id is escaped on construction so it can sit inside a quoted
 * JS literal. confirm moves delivery onto the WebView's thread.
 */
package com.netease.epay.sdk.base.hybrid.molt;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.JsCallbackImpl;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import java.util.Locale;

public class MoltJsCallback extends JsCallbackImpl {
    public MoltJsCallback(String jsCallbackId, WebView webView, Hybrid hybrid, HybridHandler handler) {
        super(escapeForJsString(jsCallbackId), webView, null, hybrid, handler);
    }

    private static String escapeForJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    protected String getCallbackPattern() {
        // The two slots match executeCallbacks(id, result) in the bridge script; the id slot is
        // already wrapped in quotes.
        return "javascript:window.EPNB.executeCallbacks('%s',%s)";
    }

    @Override
    public JsCallback newInstance(String jsCallbackId) {
        // Only the WebView carries over; hybrid and handler are null. A cleared reference yields a
        // callback whose confirm does nothing.
        WebView webView1 = webViewWeakReference == null ? null : webViewWeakReference.get();
        return new MoltJsCallback(jsCallbackId, webView1, null, null);
    }

    @Override
    public void confirm(FinanceRep financeRep) {
        // The reply is dropped once the WebView is gone. Posting matters because confirm can be
        // reached from JsBridge's background thread, and script must be run on the UI thread.
        if (webViewWeakReference == null || webViewWeakReference.get() == null) {
            return;
        }
        webViewWeakReference.get().post(new Runnable() {
            @Override
            public void run() {
                MoltJsCallback.super.confirm(financeRep);
            }
        });
    }

}
