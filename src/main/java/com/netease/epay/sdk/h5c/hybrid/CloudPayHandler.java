/*
 * Starts a union payment in the "otherpay" controller from a page request and reports it in two
 * steps. The original callback is acknowledged with code 0 right away, and the final outcome goes
 * later to a second callback derived from msg.callback. Success sends code 0; failure sends code 7
 * with the controller's code, message and any extra data.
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

public class CloudPayHandler extends FinanceHandler<OtherPayMsg> {

    @Override
    protected OtherPayMsg buildMsgFromJson(JSONObject jsonObject) {
        return new OtherPayMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, OtherPayMsg msg, JsCallback jsCallback) {
        // Created before the acknowledgment so the later result has its own callback; jsCallback
        // itself is answered on the next line.
        final JsCallback internalCallback = jsCallback.newInstance(msg.callback);
        jsCallback.confirm(FinanceRep.createRep(0, null));

        ControllerRouter.route("otherpay", context, ControllerJsonBuilder.getOtherPayJson("union", msg.payToken), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    FinanceRep rep = createRep(0, null);
                    internalCallback.confirm(rep);
                } else {
                    handlePayFailed(result, internalCallback);
                }
            }
        });
    }

    private void handlePayFailed(ControllerResult result, JsCallback jsCallback) {
        // The response code is fixed at 7 whatever result.code is; the real code is copied into
        // both code and errorCode.
        FinanceRep rep = FinanceRep.createRep(7, result.msg, command);

        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "code", result.code);
        LogicUtil.jsonPut(json, "errorCode", result.code);
        LogicUtil.jsonPut(json, "msg", result.msg);

        JSONObject jsonData = new JSONObject();
        // result.obj is merged only when it is a JSONObject, and otherParams are merged after it;
        // both end up under data.
        if (result.obj instanceof JSONObject) {
            LogicUtil.jsonPutAll(jsonData, (JSONObject) result.obj);
        }
        if (result.otherParams != null) {
            LogicUtil.jsonPutAll(jsonData, result.otherParams);
        }
        LogicUtil.jsonPut(json, "data", jsonData);

        rep.result = json;
        jsCallback.confirm(rep);
    }
}
