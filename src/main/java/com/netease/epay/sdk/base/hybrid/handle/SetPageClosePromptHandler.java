/*
 * Lets a web page turn a prompt on or off for when its page is closed. The status and title are
 * passed to a BaseWebView, then the call is confirmed with code 0.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.SetPageClosePromptMsg;
import com.netease.epay.sdk.base.view.BaseWebView;

import org.json.JSONObject;

//关闭页面拦截
public class SetPageClosePromptHandler extends FinanceHandler<SetPageClosePromptMsg> {
    @Override
    protected SetPageClosePromptMsg buildMsgFromJson(JSONObject jsonObject) {
        return new SetPageClosePromptMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetPageClosePromptMsg msg, JsCallback callback) {
        if (msg == null) {
            replyParamErr(callback, "param_invalidate", "msg is null");
            return;
        }


        // Only status 1 enables the prompt; any other value disables it. For other WebView types
        // nothing changes, but the call is still confirmed.
        if (webView instanceof BaseWebView) {
            ((BaseWebView) webView).setPageClosePrompt(msg.status == 1, msg.title);
        }
        callback.confirm(createRep(0, null));
    }
}
