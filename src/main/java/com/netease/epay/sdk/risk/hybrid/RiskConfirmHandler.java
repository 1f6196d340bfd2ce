/*
 * Handles a web page's risk-confirm request by starting a face check and answering the page at
 * once. The message is built from the request JSON. handleRequest then finds the hosting
 * SdkActivity through the WebView's context and routes to the "face" controller with the message's
 * qrFaceToken. When the face check succeeds, its code and message are passed to the controller
 * registered as "risk", and the hosting activity is finished.
 */
package com.netease.epay.sdk.risk.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.RiskController;
import com.netease.epay.sdk.risk.hybrid.msg.RiskConfirmMsg;

import org.json.JSONObject;

public class RiskConfirmHandler extends FinanceHandler<RiskConfirmMsg>{

    @Override
    protected RiskConfirmMsg buildMsgFromJson(JSONObject jsonObject) {
        return new RiskConfirmMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, final RiskConfirmMsg msg, JsCallback callback) {
        // A null message gets a param_invalidate error reply and no face check.
        if (msg == null) {
            replyParamErr(callback, "param_invalidate", null);
            return;
        }

        SdkActivity actv = null;
        if(webView != null && webView.getContext() instanceof SdkActivity){
            actv = (SdkActivity)webView.getContext();
        }
        // If the WebView is not hosted in an SdkActivity, no face check starts, but the page still
        // gets the code 0 reply below.
        if(actv != null) {
            startFace(actv, msg.qrFaceToken);
        }

        // The page gets code 0 straight away, whatever the face outcome, which reaches the risk
        // controller instead.
        callback.confirm(createRep(0,null));
    }

    private void startFace(final SdkActivity actv, String qrFaceToken) {
        final RiskController riskController = (RiskController) ControllerRouter.getController("risk");
        // The scene is fraud_base_verify only when a risk controller exists and its fromBaseVerify
        // is set; otherwise it is fraud_verify.
        String scene = riskController != null && riskController.fromBaseVerify ? "fraud_base_verify" : "fraud_verify";
        ControllerRouter.route("face", actv, ControllerJsonBuilder.getFaceJson(scene, qrFaceToken), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // A result that is not a success does nothing here: the risk controller gets no
                // event and the activity stays open.
                if (controllerResult.isSuccess) {
                    if(riskController != null){
                        riskController.deal(new BaseEvent(controllerResult.code,controllerResult.msg));
                    }
                    actv.finish();
                }
            }
        });
    }
}
