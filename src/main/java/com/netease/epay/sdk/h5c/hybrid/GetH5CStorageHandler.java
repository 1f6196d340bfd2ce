/*
 * Reads values from the H5cWebView's storage for a page and returns them.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.h5c.msg.H5cStorageMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class GetH5CStorageHandler extends FinanceHandler<H5cStorageMsg> {

    @Override
    protected H5cStorageMsg buildMsgFromJson(JSONObject jsonObject) {
        return new H5cStorageMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, H5cStorageMsg msg, JsCallback jsCallback) {
        // Requests from a WebView that is not an H5cWebView are rejected with a parameter error.
        if (msg == null || !(webView instanceof H5cWebView)) {
            replyParamErr(jsCallback, "param_invalidate", "参数不对");
            return;
        }
        FinanceRep rep = createRep(0, null);
        ((H5cWebView) webView).getH5cStorage().get(msg);
        rep.result = msg.toJson();
        jsCallback.confirm(rep);
    }
}
