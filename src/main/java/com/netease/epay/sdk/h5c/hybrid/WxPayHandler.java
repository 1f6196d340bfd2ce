/*
 * Starts a payment of type "wx" from page script through the controller router and reports the
 * outcome through a second callback. handleRequest first confirms the original request with code
 * 0, which only acknowledges acceptance. It then routes "otherpay" with JSON built from "wx" and
 * the message's pay token. When the controller reports back, success confirms code 0 on the
 * derived callback, and failure goes to handlePayFailed, which builds a code 7 reply with the
 * controller's code, message and merged data.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.msg.OtherPayMsg;

import org.json.JSONObject;

public class WxPayHandler extends FinanceHandler<OtherPayMsg> {
    @Override
    protected OtherPayMsg buildMsgFromJson(JSONObject jsonObject) {
        return new OtherPayMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, OtherPayMsg otherPayMsg, JsCallback jsCallback) {
        // The derived callback is created from the callback value carried in the message and
        // receives the final payment result; the original callback only receives the
        // acknowledgement below.
        final JsCallback internalCallback = jsCallback.newInstance(otherPayMsg.callback);
        FinanceRep financeRep = FinanceRep.createRep(0, null);
        jsCallback.confirm(financeRep);

        ControllerRouter.route("otherpay", context, ControllerJsonBuilder.getOtherPayJson("wx", otherPayMsg.payToken), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    internalCallback.confirm(createRep(0, null));
                } else {
                    handlePayFailed(result, internalCallback);
                }
            }
        });
    }

    private void handlePayFailed(ControllerResult result, JsCallback jsCallback) {
        FinanceRep rep = FinanceRep.createRep(7, result.msg, command);
        // Both "code" and "errorCode" hold result.code, so a page reading either key sees the same
        // value.
        JSONObject resultJo = rep.result = new JSONObject();
        LogicUtil.jsonPut(resultJo, "code", result.code);
        LogicUtil.jsonPut(resultJo, "errorCode", result.code);
        LogicUtil.jsonPut(resultJo, "msg", result.msg);

        JSONObject dataJo = new JSONObject();

        Object payLoad = result.obj;
        // Only a JSONObject payload is merged into data; any other payload type is dropped.
        // otherParams, when present, is merged after the payload.
        if (payLoad instanceof JSONObject) {
            LogicUtil.jsonPutAll(dataJo, (JSONObject) payLoad);
        }

        JSONObject otherParams = result.otherParams;
        if (otherParams != null)
            LogicUtil.jsonPutAll(dataJo, otherParams);

        LogicUtil.jsonPut(resultJo, "data", dataJo);
        jsCallback.confirm(rep);
    }
}
