/*
 * Answers a page's close-result message by turning the code inside its message object into a JS
 * reply: the finish code becomes success code 0, and any other code is passed back with its
 * message.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import org.json.JSONObject;

public class CloseWebViewResultHandler extends BaseHandler implements OuterHybridHandler {
    private static String ORDER_FINISH = "020000";

    @Override
    protected void doHandle(WebView webView, String command, JSONObject data, final JsCallback callback) {
        // Null data gets a parameter-error reply and goes no further; otherwise the web view's
        // context is handed to the shared handle path.
        if (data == null) {
            callback.confirm(FinanceRep.createParamErrRep(command, "param_invalidate", "msg is null"));
        } else {
            handle(webView.getContext(), command, data, callback);
        }
    }

    @Override
    public void handle(Context context, String command, JSONObject data, final JsCallback callback) {
        JSONObject msg = getMsgFromData(data);
        String code = null;
        String message = null;
        if (msg != null) {
            code = msg.optString("code");
            message = msg.optString("message");
        }
        // If msg is null, code stays null, so this test fails and the reply carries a null code
        // and message.
        if (ORDER_FINISH.equals(code)) {
            callback.confirm(FinanceRep.createRep(0, command));
        } else {
            callback.confirm(FinanceRep.createRep(code, message, command));
        }
    }
}
