/*
 * Tells a web page whether the app named by the id in its message is installed on the device. The
 * answer is a boolean wrapped in a JSON object under "data".
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.IsAppInstalledMsg;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class IsAppInstalledHandler extends FinanceHandler<IsAppInstalledMsg>{
    @Override
    protected IsAppInstalledMsg buildMsgFromJson(JSONObject jsonObject) {
        return new IsAppInstalledMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, IsAppInstalledMsg msg, JsCallback callback) {
        // A missing message or an empty app id gets a parameter error rather than a false answer.
        if(msg == null || TextUtils.isEmpty(msg.getAppId())){
            replyParamErr(callback, "param_invalidate", "参数错误");
            return;
        }

        boolean isAppInstalled = AppUtils.isPackageInstalled(msg.getAppId(),context);
        JSONObject data = new JSONObject();
        // For an installed app the reply carries code 0 and the result {"data": true}.
        LogicUtil.jsonPut(data, "data", isAppInstalled);

        callback.confirm(createRep(0, data));
    }
}
