/*
 * Opens a URL sent by a web page in a new WebViewActivity, then confirms the call. The URL travels
 * from buildMsgFromJson to handleRequest through an instance field. The two methods must therefore
 * run in that order on the same handler instance.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import org.json.JSONObject;

public class OpenWebViewHandler extends FinanceHandler<BaseMsg> {
    /**
     * Holds the URL from the last parsed request. optString yields an empty string when the key is
     * absent.
     */
    private String url;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            url = jsonObject.optString("url");
        }
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback callback) {
        // An empty URL or a null context gets a parameter error, and nothing is launched.
        if (TextUtils.isEmpty(url) || context == null) {
            replyParamErr(callback, "param_invalidate", "url or context is null");
            return;
        }
        WebViewActivity.launch(context, url);
        callback.confirm(FinanceRep.createRep(0, command));
    }
}
