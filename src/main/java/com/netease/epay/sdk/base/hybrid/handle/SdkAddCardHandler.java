/*
 * Lets web pages start the native add-card flow. It routes to the "card" controller and answers
 * the page with code 0 and an empty result on success. On failure it answers with the controller's
 * code and message.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class SdkAddCardHandler extends FinanceHandler<BaseMsg> {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msg) {
        // The request takes no input, so there is nothing to build and handleRequest ignores msg.
        return null;
    }

    @Override
    protected void handleRequest(final WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {

        JSONObject jo = new JSONObject();
        // The card route receives only this type field; nothing from the page is forwarded.
        LogicUtil.jsonPut(jo, "type", 3);

        ControllerRouter.route("card", context, jo, new ControllerCallback() {

            // Runs after handleRequest has returned, which is why webView and jsCallback are final
            // so the anonymous class can capture them.
            @Override
            public void dealResult(ControllerResult result) {

                if (result.isSuccess) {
                    // command is the field inherited from FinanceHandler and is echoed in the
                    // reply.
                    FinanceRep rep = FinanceRep.createRep(0, command);
                    rep.result = new JSONObject();
                    jsCallback.confirm(rep);
                } else {
                    handleAddCardFailed(result, jsCallback);
                }
            }
        });

    }

    private void handleAddCardFailed(ControllerResult result, JsCallback jsCallback) {

        // The error code and message appear both at the top level of the reply and inside result,
        // so the page can read either.
        FinanceRep rep = FinanceRep.createRep(result.code, result.msg, command);
        rep.result = new JSONObject();

        LogicUtil.jsonPut(rep.result, "errorCode", result.code);
        LogicUtil.jsonPut(rep.result, "msg", result.msg);

        jsCallback.confirm(rep);
    }
}
