/*
 * Starts the card controller's upgrade flow for a web page and turns the controller's result into
 * a JS reply. Success carries code 0 with the controller's extra parameters as the result. Failure
 * carries the controller's code and message, both in the reply and inside a result object.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class UpgradeRealNameHandler extends BaseHandler implements OuterHybridHandler {
    private void handleUpgradeFailed(ControllerResult result, String command, final JsCallback callback) {
        FinanceRep rep = FinanceRep.createRep(result.code, result.msg, command);
        // The failure reply also copies code and message into its result body, under errorCode and
        // msg.
        rep.result = new JSONObject();
        LogicUtil.jsonPut(rep.result, "errorCode", result.code);
        LogicUtil.jsonPut(rep.result, "msg", result.msg);
        callback.confirm(rep);
    }

    @Override
    protected void doHandle(WebView webView, String command, JSONObject data, final JsCallback callback) {
        handle(webView.getContext(), command, data, callback);
    }

    @Override
    public void handle(Context context, final String command, JSONObject data, final JsCallback callback) {
        if (data == null) {
            data = new JSONObject();
        }
        // These two keys are written into the caller's own object, so the request data changes for
        // the caller too; a null request gets a fresh object first.
        LogicUtil.jsonPut(data, "isNeedActivity", false);
        LogicUtil.jsonPut(data, "type", 4);
        ControllerRouter.route("card", context, data, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    FinanceRep rep = FinanceRep.createRep(0, command);
                    rep.result = result.otherParams;
                    callback.confirm(rep);
                } else {
                    handleUpgradeFailed(result, command, callback);
                }
            }
        });
    }
}
