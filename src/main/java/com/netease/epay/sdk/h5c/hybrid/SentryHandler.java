/*
 * Checks a page's error report and passes its errorCode and errorDesc to
 * ExceptionUtil.uploadSentry, then acknowledges it with an empty success reply.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import org.json.JSONObject;

/**
 * Reports a page's failure to the SDK's Sentry channel under the page's error code.
 */
public class SentryHandler extends FinanceHandler<BaseMsg> {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject requestData) {
        return new BaseMsg(requestData);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg msg, JsCallback jsCallback) {
        // optString yields an empty string for a missing key, so a null msg and an absent
        // errorCode both fail the check below.
        String errorCode = msg == null ? null : msg.getJson().optString("errorCode");
        if (TextUtils.isEmpty(errorCode)) {
            replyParamErr(jsCallback, "param_invalidate", "errorCode is empty");
            return;
        }
        // errorDesc is optional; when it is absent an empty string is uploaded.
        ExceptionUtil.uploadSentry(errorCode, msg.getJson().optString("errorDesc"));
        jsCallback.confirm(createRep(0, null));
    }
}
