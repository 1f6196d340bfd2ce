/*
 * Delivers a bridge reply by formatting the callback pattern with the call's id and the reply's
 * JSON and running it in the WebView. The WebView is held weakly, so a pending callback does not
 * keep a closed page alive; once the view is gone, replies are dropped, but a waiting prompt is
 * still released.
 */
package com.netease.epay.sdk.base.hybrid;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import java.lang.ref.WeakReference;

/**
 * Replies to a bridge call by running the page's callback script with the reply's JSON; a
 * prompt-based call is also released.
 */
public class JsCallbackImpl extends JsCallback {
    protected final String jsCallbackId;
    protected final WeakReference<WebView> webViewWeakReference;
    private JsPromptResult promptResult;
    protected final Hybrid hybrid;
    protected final HybridHandler handler;

    public JsCallbackImpl(String jsCallbackId, WebView webView, JsPromptResult promptResult, Hybrid hybrid, HybridHandler handler) {
        this.jsCallbackId = jsCallbackId;
        this.webViewWeakReference = webView == null ? null : new WeakReference<>(webView);
        this.promptResult = promptResult;
        this.hybrid = hybrid;
        this.handler = handler;
    }

    /**
     * Subclasses override this to call another page function and must keep two %s slots, id first;
     * id "cb1" gives executeCallbacks('cb1',{"retCode":"0",...}).
     */
    protected String getCallbackPattern() {
        return "javascript:window.EPNB.executeCallbacks('%s',%s)";
    }

    @Override
    public JsCallback newInstance(String jsCallbackId) {
        // The copy gets no prompt result, because this callback releases the original prompt.
        return new JsCallbackImpl(jsCallbackId, webViewWeakReference == null ? null : webViewWeakReference.get(), null, hybrid, handler);
    }

    @Override
    protected void deliver(FinanceRep financeRep) {
        // The prompt is answered first and only once, so the page's blocked prompt() returns even
        // when the view is gone or the callback is permanent.
        if (promptResult != null) {
            promptResult.confirm("");
            promptResult = null;
        }
        WebView webView = webViewWeakReference == null ? null : webViewWeakReference.get();
        if (webView == null || jsCallbackId == null) {
            return;
        }
        webView.evaluateJavascript(String.format(getCallbackPattern(), jsCallbackId, financeRep.toJsonObject().toString()), null);
    }
}
