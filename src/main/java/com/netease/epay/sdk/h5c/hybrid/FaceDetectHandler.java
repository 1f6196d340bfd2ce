/*
 * Runs face verification for a page through the "face" controller and returns a summary of the
 * outcome. A null message gets a parameter error, and when ControllerRouter reports no face SDK
 * support the page is answered at once without routing. Every reply uses response code 0, so
 * callers must read isSuccess, errorCode and the support flags inside the result.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.msg.FaceDetectMsg;

import org.json.JSONObject;

public class FaceDetectHandler extends FinanceHandler<FaceDetectMsg> {

    @Override
    protected FaceDetectMsg buildMsgFromJson(JSONObject jsonObject) {
        return new FaceDetectMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, FaceDetectMsg msg, final JsCallback jsCallback) {
        if (msg == null){
            replyParamErr(jsCallback, "param_invalidate", "参数错误");
            return;
        }

        boolean isFaceEnabled = ControllerRouter.isSupportFaceSdk();
        if (!isFaceEnabled) {
            //不支持人脸识别
            handleFaceUnsupported(jsCallback);
            return;
        }

        // The face request is built from the message's biz and scene types, then h5cFaceBizInfo is
        // added to it.
        JSONObject json = ControllerJsonBuilder.getFaceJson(msg.faceDetectBizType, null, null, msg.sceneType);
        LogicUtil.jsonPut(json, "h5cFaceBizInfo", msg.h5cFaceBizInfo);

        ControllerRouter.route("face", context, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject jsonData = new JSONObject();
                // The code FC01d9 alone marks a degraded face check: it sets isFaceDegrade true
                // and isSupportFaceDetect false, and any other code gives the reverse.
                boolean isFaceDegrade = TextUtils.equals(result.code, "FC01d9");
                LogicUtil.jsonPut(jsonData, "isSuccess", result.isSuccess);
                LogicUtil.jsonPut(jsonData, "errorMsg", result.msg);
                LogicUtil.jsonPut(jsonData, "errorCode", result.code);
                LogicUtil.jsonPut(jsonData, "isSupportFaceDetect", !isFaceDegrade);
                LogicUtil.jsonPut(jsonData, "isFaceDegrade", isFaceDegrade);
                // suggestChannel and verifyId are only present when the controller returned
                // otherParams.
                if (result.otherParams != null) {
                    LogicUtil.jsonPut(jsonData, "suggestChannel", result.otherParams.opt("suggestChannel"));
                    LogicUtil.jsonPut(jsonData, "verifyId", result.otherParams.opt("verifyId"));
                }

                FinanceRep rep = FinanceRep.createRep(0, "", command);
                rep.result = jsonData;
                jsCallback.confirm(rep);
            }
        });
    }

    /**
     * Unlike the routed reply, this one has no isSuccess or isFaceDegrade field and carries the
     * message under both errorMsg and msg.
     */
    private void handleFaceUnsupported(JsCallback jsCallback) {
        JSONObject jsonData = new JSONObject();
        LogicUtil.jsonPut(jsonData, "errorMsg", "不支持人脸识别");
        LogicUtil.jsonPut(jsonData, "msg", "不支持人脸识别");
        LogicUtil.jsonPut(jsonData, "errorCode", "face_unsupported");
        LogicUtil.jsonPut(jsonData, "isSupportFaceDetect", false);

        FinanceRep rep = FinanceRep.createRep(0, "", command);
        rep.result = jsonData;
        jsCallback.confirm(rep);
    }
}
