/*
 * Forwards the page's msg object, as JSON text, to the host app under this handler's command. When
 * msg is missing it replies with a parameter error instead.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;

import org.json.JSONObject;

public class UploadLogsHandler extends FinanceHandler<BaseMsg> {

    /**
     * Set by buildMsgFromJson and read by handleRequest; if buildMsgFromJson has not stored a
     * value, handleRequest sends the error reply.
     */
    private String msg;

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        // isEmpty is true for both null and an empty string, so either one leads to the parameter
        // error.
        if (!TextUtils.isEmpty(this.msg)) {
            ConfigQuery.sendMessageToApp(context, this.command, this.msg);
        } else {
            replyParamErr(jsCallback, "param_invalidate", "msg is null");
        }
    }

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msg) {
        if (msg != null)
            this.msg = msg.toString();
        return null;
    }
}
