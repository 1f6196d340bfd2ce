/*
 * Answers a page's question about whether a named hybrid feature is available, replying through
 * the JS callback with a boolean under "data". The request is checked first: it must come from an
 * H5cWebView and carry a non-null feature, otherwise a parameter error goes back instead.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.msg.CanIUseMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class CanIUseHandler extends FinanceHandler<CanIUseMsg> {
    /**
     * Returns null when the request is usable, or a reason string that handleRequest sends back as
     * the error message.
     */
    private String validate(WebView webView, CanIUseMsg msg) {
        if (!(webView instanceof H5cWebView)) {
            return "webView is not H5cWebView";
        }
        if (msg == null || msg.feature == null) {
            return "feature is null";
        }
        return null;
    }

    @Override
    protected CanIUseMsg buildMsgFromJson(JSONObject jsonObject) {
        return new CanIUseMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, CanIUseMsg msg, JsCallback jsCallback) {
        String validateResult = validate(webView, msg);
        // isEmpty is true for null, so only a returned reason stops the request.
        if (!TextUtils.isEmpty(validateResult)) {
            replyParamErr(jsCallback, "param_invalidate", validateResult);
            return;
        }
        boolean has = Hybrid.has(msg.feature);
        JSONObject jsonData = new JSONObject();
        LogicUtil.jsonPut(jsonData, "data", has);
        FinanceRep rep = FinanceRep.createRep(0, null, "canIUse");
        rep.result = jsonData;
        jsCallback.confirm(rep);
    }
}
