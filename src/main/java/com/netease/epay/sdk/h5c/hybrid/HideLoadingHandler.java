/*
 * Dismisses the SDK's default loading indicator when the page asks. getRealContext resolves the
 * context, and only an SdkActivity can be passed to LoadingHandler. Any other context gets code 7
 * with errorCode "request_failed". The call takes no parameters: buildMsgFromJson returns null and
 * handleRequest never reads the message.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * 隐藏sdk提供的默认loading
 */
public class HideLoadingHandler extends FinanceHandler<BaseMsg> {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject js) {
        // The call has no fields, so no message is built.
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg requestMsg, JsCallback callback) {
        Context realContext = getRealContext(context);
        if (realContext instanceof SdkActivity) {
            LoadingHandler.getInstance().dismissLoading((SdkActivity) realContext);
            callback.confirm(createRep(0, null));
        } else {
            FinanceRep rep = createRep(7, null);
            JSONObject failRep = new JSONObject();
            rep.result = failRep;
            LogicUtil.jsonPut(failRep, "errorCode", "request_failed");
            LogicUtil.jsonPut(failRep, "msg", "请求失败");
            callback.confirm(rep);
        }
    }
}
