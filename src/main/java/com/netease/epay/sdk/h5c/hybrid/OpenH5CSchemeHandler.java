/*
 * Opens an outside app or page from a URL given by the page. The request needs a message, an
 * H5cWebView and a message whose own validate passes; otherwise the reply is "param_invalidate".
 * After AppUtils.openOuterApp runs, a callback named in the message gets openResult true under
 * handler "openH5CScheme", and the original call is then confirmed with code 0.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.msg.OpenH5CSchemeMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class OpenH5CSchemeHandler extends FinanceHandler<OpenH5CSchemeMsg> {
    @Override
    protected OpenH5CSchemeMsg buildMsgFromJson(JSONObject js) {
        return new OpenH5CSchemeMsg(js);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, OpenH5CSchemeMsg requestMsg, JsCallback callback) {
       if(requestMsg == null || !(webView instanceof H5cWebView) || !requestMsg.validate()) {
            replyParamErr(callback, "param_invalidate", "参数不对");
            return;
        }
        OpenH5CSchemeMsg data = requestMsg;
        AppUtils.openOuterApp(webView.getContext(), data.openURL, false);
        //打开外部三方页面时，有回调则回传true
        if (!TextUtils.isEmpty(data.callback)) {
            // The bridge callback is made permanent before the named one is derived. The named
            // callback is answered first, before the original call's confirm below.
            callback.setPermanent(true);
            JsCallback tempCallback = callback.newInstance(data.callback);
            FinanceRep rep = FinanceRep.createRep(0, "openH5CScheme"); //handlerMethod,用于前端再次分发，这里都是openH5CScheme
            JSONObject result = new JSONObject();
            LogicUtil.jsonPut(result, "openResult", Boolean.TRUE);
            rep.result = result;
            tempCallback.confirm(rep);
        }
        callback.confirm(createRep(0, null));
    }
}
