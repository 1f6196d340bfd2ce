/*
 * Adds a back-key intercept to the current H5cWebView. An H5CBackKeyInterceptAction built from the
 * message's url and this web view is registered, then the call is confirmed with code 0. A
 * non-H5cWebView, a missing message or one whose own validate fails gets a "param_invalidate"
 * reply.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.h5c.msg.SetH5CBackInterceptorMsg;
import com.netease.epay.sdk.h5c.ui.H5CBackKeyInterceptAction;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class SetH5CBackInterceptorHandler extends FinanceHandler<SetH5CBackInterceptorMsg> {
    @Override
    protected SetH5CBackInterceptorMsg buildMsgFromJson(JSONObject js) {
        return new SetH5CBackInterceptorMsg(js);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetH5CBackInterceptorMsg requestMsg, JsCallback callback) {
        if(!validate(webView, requestMsg)) {
            replyParamErr(callback, "param_invalidate", "参数不对");
            return;
        }


        H5cWebView h5cWebView = ((H5cWebView) webView);
        // Each call adds one more action; this handler never removes any.
        h5cWebView.addBackPressInterceptAction(new H5CBackKeyInterceptAction(requestMsg.url, webView));
        callback.confirm(createRep(0, null));
    }

    /**
     * Returns true only when all three checks pass, tested in this order.
     */
    private boolean validate(WebView webView, SetH5CBackInterceptorMsg data){
        if(!(webView instanceof H5cWebView)){
            return false;
        }
        if(data == null){
            return false;
        }
        return data.validate();
    }
}
