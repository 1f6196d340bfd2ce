/*
 * Answers whether the WebView can move the requested number of steps through its history. It uses
 * WebView.canGoBackOrForward and returns the boolean under "data".
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.msg.CanGoBackOrForwardMsg;

import org.json.JSONObject;

public class CanGoBackOrForwardHandler extends FinanceHandler<CanGoBackOrForwardMsg> {
    @Override
    protected CanGoBackOrForwardMsg buildMsgFromJson(JSONObject requestData) {
        return new CanGoBackOrForwardMsg(requestData);
    }

    @Override
    protected void handleRequest(WebView view, Context context, CanGoBackOrForwardMsg canGoBackOrForwardMsg, JsCallback jsCallback) {
        if (canGoBackOrForwardMsg == null) {
            replyParamErr(jsCallback, "param_invalidate", "msg is null");
            return;
        }
        // Per WebView.canGoBackOrForward, negative steps go back and positive steps go forward;
        // for example, -1 asks whether there is one page to go back to.
        int steps = canGoBackOrForwardMsg.steps;
        boolean result = view.canGoBackOrForward(steps);
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "data", result);
        // Replies with code 0 and {"data": true} or {"data": false}.
        jsCallback.confirm(createRep(0, data));
    }
}
