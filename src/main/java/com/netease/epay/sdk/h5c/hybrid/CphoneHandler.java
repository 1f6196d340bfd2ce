/*
 * Forwards a phone-check request to the "cphone" controller. The incoming callback is acknowledged
 * with code 0 immediately, and the controller's result is reported later through a callback built
 * from msg.callback, but only when the page asked for it with needResult.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.msg.CphoneMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class CphoneHandler extends FinanceHandler<CphoneMsg> {

    @Override
    protected CphoneMsg buildMsgFromJson(JSONObject jsonObject) {
        return new CphoneMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, CphoneMsg msg, JsCallback jsCallback) {
        if (msg == null) {
            replyParamErr(jsCallback, "param_invalidate", "参数错误");
            return;
        }
        // The acknowledgment goes out before routing, so the page gets code 0 even if the check
        // later fails.
        jsCallback.confirm(FinanceRep.createRep(0, null, command));
        checkPhone(context, msg, jsCallback.newInstance(msg.callback));
    }

    private void checkPhone(Context context, CphoneMsg msg, final JsCallback internalCallback) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is passed to ExceptionUtil with its error code and
        // routing continues with whatever fields were added before it.
        try {
            jsonObject.put("payMethod", msg.payMethod);
            jsonObject.put("quickPayId", msg.quickPayId);
            jsonObject.put("businessId", msg.businessId);
            jsonObject.put("needResult", msg.needResult);
            jsonObject.put("timeout", msg.timeout);
        } catch (JSONException e) {
            ExceptionUtil.handleException(e, "EP1907");
        }
        // Copied into a final local so the anonymous callback can read it after checkPhone
        // returns.
        final boolean needResult = msg.needResult;
        ControllerRouter.route("cphone", context, jsonObject, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (needResult && internalCallback != null) {
                    JSONObject jsonData = new JSONObject();
                    // A null result still produces a code 0 reply, only without checkSuccess.
                    if (result != null) {
                        LogicUtil.jsonPut(jsonData, "checkSuccess", result.isSuccess);
                    }
                    FinanceRep financeRep = createRep(0, jsonData);
                    internalCallback.confirm(financeRep);
                }
            }
        });
    }
}
