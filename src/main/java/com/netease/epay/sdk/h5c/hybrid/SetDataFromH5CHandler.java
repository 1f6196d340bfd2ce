/*
 * Stores the page's data string in the static BaseData.dataFromH5c for native code, then
 * acknowledges the page. A later call overwrites the earlier value.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;

import org.json.JSONObject;

/**
 * Keeps the data a page hands to the native flow (BaseData.dataFromH5c) until the SDK exits.
 */
public class SetDataFromH5CHandler extends FinanceHandler<BaseMsg> {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject requestData) {
        return new BaseMsg(requestData);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg msg, JsCallback jsCallback) {
        // A message without a JSON body gets a parameter error and leaves the stored value as it
        // was.
        if (msg == null || msg.getJson() == null) {
            replyParamErr(jsCallback, "param_invalidate", "msg is null");
            return;
        }
        // With the null fallback, a call without data clears any earlier value; non-string data is
        // stored as its string form.
        BaseData.dataFromH5c = msg.getJson().optString("data", null);
        jsCallback.confirm(createRep(0, null));
    }
}
