/*
 * Turns a bridge call's data into a typed message and passes it, with the page's context and a
 * reply callback, to the subclass. handle records the command, wraps the callback so that failure
 * replies carry the command and the raw message, and builds the message only when the data holds
 * an object under "msg". The recorded command feeds createRep and replyParamErr, so those name the
 * right command only after handle has run.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.app.Activity;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * A bridge command handler: the page's "msg" object becomes a typed message, which
 * handleRequest answers through the callback.
 */
public abstract class FinanceHandler<T extends BaseMsg> implements HybridHandler {
    protected String command;

    protected abstract T buildMsgFromJson(JSONObject msgJson);

    protected abstract void handleRequest(WebView webView, Context context, T msg, JsCallback callback);

    @Override
    public void handle(WebView webView, String command, JSONObject dataJson, JsCallback callback) {
        this.command = command;
        // optString gives "" for a missing "msg" and the JSON text for an object.
        JsCallback jsCallback = wrapFailEnrich(callback, command, dataJson == null ? null : dataJson.optString("msg"));
        JSONObject msgJson = dataJson == null ? null : dataJson.optJSONObject("msg");
        // msg is null when "msg" is missing or is not an object, and context is null when the view
        // is null; handleRequest must allow for both.
        T msg = msgJson == null ? null : buildMsgFromJson(msgJson);
        handleRequest(webView, webView == null ? null : webView.getContext(), msg, jsCallback);
    }

    protected FinanceRep createRep(int code, JSONObject result) {
        FinanceRep rep = FinanceRep.createRep(code, command);
        rep.result = result;
        return rep;
    }

    protected void replyParamErr(JsCallback callback, String errorCode, String errorDesc) {
        if (callback != null) {
            callback.confirm(FinanceRep.createParamErrRep(command, errorCode, errorDesc));
        }
    }

    /**
     * The activity behind a (possibly wrapped) context, or the context itself.
     */
    protected Context getRealContext(Context context) {
        Context c = context;
        // An Activity is itself a ContextWrapper, hence the second test; unwrapping stops at the
        // first Activity, or at a base context that is null or not a wrapper.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // When the chain holds no Activity, the context passed in is returned unchanged.
        return c instanceof Activity ? c : context;
    }

    /**
     * A callback whose failure replies also carry the command and the raw message, so the page
     * can tell which call failed.
     */
    public static JsCallback wrapFailEnrich(final JsCallback callback, final String command, final String rawMsg) {
        if (callback == null) {
            return null;
        }
        return new JsCallback() {
            @Override
            protected void deliver(FinanceRep rep) {
                // Any retCode other than "0", null included, counts as a failure; the reply's
                // result object is changed in place.
                if (rep != null && !"0".equals(rep.retCode)) {
                    if (rep.result == null) rep.result = new JSONObject();
                    LogicUtil.jsonPut(rep.result, "command", command);
                    LogicUtil.jsonPut(rep.result, "requestMsg", rawMsg);
                }
                callback.confirm(rep);
            }

            @Override
            public JsCallback newInstance(String jsCallbackId) {
                // Copies made here skip the enrichment.
                return callback.newInstance(jsCallbackId);
            }

            @Override
            public void setPermanent(boolean permanent) {
                // Both layers take the flag, so a permanent reply is not stopped by the inner
                // callback expiring.
                super.setPermanent(permanent);
                callback.setPermanent(permanent);
            }
        };
    }
}
