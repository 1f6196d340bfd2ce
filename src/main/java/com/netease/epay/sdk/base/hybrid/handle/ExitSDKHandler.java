/*
 * Handles a web page's request to leave the SDK. It checks the parsed message and acknowledges the
 * JavaScript call, then clears the temporarily kept activity classes. Finally it reports success,
 * or failure with the page's code and message, through SdkExitKeeper.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.msg.ExitSDKMsg;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;

import org.json.JSONObject;

public class ExitSDKHandler extends FinanceHandler<ExitSDKMsg> {
    @Override
    protected ExitSDKMsg buildMsgFromJson(JSONObject jsonObject) {
        return new ExitSDKMsg(jsonObject);
    }

    @Override
    protected void handleRequest( WebView webView, Context context,ExitSDKMsg msg, JsCallback callback) {
        // A null message or a WebView without a context gets a parameter error, and nothing is
        // cleared or reported.
        if (msg == null || webView.getContext() == null) {
            replyParamErr(callback, "param_invalidate", "参数错误");
            return;
        }

        // The reply is sent before the cleanup and exit calls, so the page gets its answer first.
        callback.confirm(FinanceRep.createRep(0, command));
        FrameworkActivityManager.getInstance().removeAllTempKeepActivityClass();
        if (msg.isSuccess()) {
            SdkExitKeeper.callExitSucc(null, null);
        } else {
            SdkExitKeeper.callExitFailed(msg.code, msg.message);
        }
    }
}
