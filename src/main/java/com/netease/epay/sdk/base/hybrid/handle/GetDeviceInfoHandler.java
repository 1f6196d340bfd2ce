/*
 * Answers a web page's device-info request with one JSON object. The object is built from SDK-wide
 * values in BaseData, build and package details, and the WebView's measured size and screen
 * density. No message is parsed, so the answer comes only from the context, the WebView and static
 * state. The reply always carries code 0.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class GetDeviceInfoHandler extends FinanceHandler<BaseMsg> {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
        // The request needs no parameters, so no message is built and handleRequest must not read
        // msg.
        return null;
    }

    @Override
    protected void handleRequest(WebView webView,Context context, BaseMsg msg, final JsCallback callback) {
        FinanceRep rep = FinanceRep.createRep(0, command);
        JSONObject data = new JSONObject();
        // Risk info is sent as its string form, or as an empty string when absent, so the
        // "antiInfo" key is always present.
        JSONObject antiInfo = BaseData.riskInfo;
        if (antiInfo != null) {
            LogicUtil.jsonPut(data, "antiInfo", antiInfo.toString());
        } else {
            LogicUtil.jsonPut(data, "antiInfo", "");
        }
        // The fixed version string has its "android" prefix removed before it is sent.
        LogicUtil.jsonPut(data, "sdkVersion", "android7.13.6".replace("android",""));
        LogicUtil.jsonPut(data, "sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        // App id and app version are added only when a context is available; without one these
        // keys are missing.
        if (context != null) {
            LogicUtil.jsonPut(data, "appId", context.getPackageName());
            LogicUtil.jsonPut(data, "appVersion", AppUtils.getAppVersionCode(context.getPackageName(), context));
        }
        String model = BaseConstants.PHONE_MODEL_NAME;
        LogicUtil.jsonPut(data, "model", model);
        LogicUtil.jsonPut(data, "modelDesc", model);

        // Width and height are the WebView's measured pixels, which are 0 if it has not been
        // measured yet. Scale is the display density.
        if (webView != null) {
            LogicUtil.jsonPut(data, "width", String.valueOf(webView.getMeasuredWidth()));
            LogicUtil.jsonPut(data, "height", String.valueOf(webView.getMeasuredHeight()));
            LogicUtil.jsonPut(data, "scale", String.valueOf(webView.getResources().getDisplayMetrics().density));
        }
        LogicUtil.jsonPut(data, "deviceUUID", BaseData.deviceId);
        JSONObject newFp = BaseData.newFp;
        // Unlike antiInfo, the fingerprint key is left out entirely when the value is absent.
        if (newFp != null) {
            LogicUtil.jsonPut(data, "newFingerprint", newFp.toString());
        }


        rep.result = data;
        callback.confirm(rep);
    }
}
