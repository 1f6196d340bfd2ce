/*
 * Forwards a page's ajax request to HttpUtil and confirms receipt at once with code 0 under
 * "h5cAjax". When the request names a callbackId, the bridge callback is made permanent and a
 * callback bound to that id is passed to HttpUtil. Without a callbackId, HttpUtil gets null. If
 * validate fails, the reply is "param_invalidate" and no request is sent.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.h5c.http.HttpUtil;
import com.netease.epay.sdk.h5c.msg.H5cRequestMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class H5cAjaxHandler extends FinanceHandler<H5cRequestMsg> {

    @Override
    protected H5cRequestMsg buildMsgFromJson(JSONObject js) {
        return new H5cRequestMsg(js);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, H5cRequestMsg requestMsg, JsCallback callback) {
        String errMsg = validate(webView, requestMsg);
        if (!TextUtils.isEmpty(errMsg)) {
            replyParamErr(callback, "param_invalidate", errMsg);
            return;
        }

        // 接受请求后异步响应前端回调
        JsCallback tempCallback = null;
        // The derived callback targets the request's callbackId; the confirm below still answers
        // the original call.
        if (!TextUtils.isEmpty(requestMsg.getCallbackId())) {
            callback.setPermanent(true);
            tempCallback = callback.newInstance(requestMsg.getCallbackId());
        }

        HttpUtil.request((H5cWebView) webView, requestMsg, tempCallback);
        callback.confirm(FinanceRep.createRep(0, null, "h5cAjax"));

    }

    /**
     * Type and null checks come first, then the message's own validate decides; a null or empty
     * result means the request is valid.
     */
    private String validate(WebView webView, H5cRequestMsg requestMsg) {
        if (!(webView instanceof H5cWebView)) {
            return "webView is not H5cWebView";
        } else if (requestMsg == null) {
            return "requestMsg is null";
        } else {
            return requestMsg.validate();
        }
    }

}
