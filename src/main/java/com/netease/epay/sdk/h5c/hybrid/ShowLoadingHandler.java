/*
 * Shows a native loading indicator for page script, tied to the current page URL. handleRequest
 * resolves the context argument and requires it to be an SdkActivity with a non-null message. It
 * then requires a web view with a non-empty URL. Each failure is confirmed with code 7 and
 * errorCode "request_failed". On success, it passes the URL, the message's timeout and the
 * activity to the shared LoadingHandler instance, then confirms code 0.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.msg.ShowLoadingMsg;

import org.json.JSONObject;

public class ShowLoadingHandler extends FinanceHandler<ShowLoadingMsg> {
    @Override
    protected ShowLoadingMsg buildMsgFromJson(JSONObject jsonObject) {
        return new ShowLoadingMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, ShowLoadingMsg showLoadingMsg, JsCallback jsCallback) {
        // Unlike the window-flag handlers, this resolves the context argument rather than the web
        // view's own context.
        Context realContext = getRealContext(context);
        if (!(realContext instanceof SdkActivity) || showLoadingMsg == null) {
            FinanceRep rep = createRep(7, null);
            LogicUtil.jsonPut(rep.result = new JSONObject(), "errorCode", "request_failed");
            LogicUtil.jsonPut(rep.result, "msg", "SdkActivity is not realContext\u8bf7\u6c42\u5931\u8d25");
            jsCallback.confirm(rep);
            return;
        }
        // The null check on the web view comes after the activity check, so a missing activity is
        // reported first even when the web view is also null.
        if (webView == null || TextUtils.isEmpty(webView.getUrl())) {
            FinanceRep rep = createRep(7, null);
            LogicUtil.jsonPut(rep.result = new JSONObject(), "errorCode", "request_failed");
            LogicUtil.jsonPut(rep.result, "msg", "WebView is null 请求失败");
            jsCallback.confirm(rep);
            return;
        }

        SdkActivity activity = (SdkActivity) realContext;
        LoadingHandler.getInstance().showLoading(webView.getUrl(), showLoadingMsg.timeout, activity);
        jsCallback.confirm(createRep(0, null));
    }
}
