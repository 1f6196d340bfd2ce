/*
 * Receives the face-verification result from a web page and acknowledges it. It then closes the
 * hosting activity and passes the outcome as a BaseEvent to the controller registered under
 * "faceH5".
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.msg.FaceVerifyResultMsg;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * 人脸识别
 */
public class FaceVerifyHandler extends FinanceHandler<FaceVerifyResultMsg> {
    @Override
    protected FaceVerifyResultMsg buildMsgFromJson(JSONObject jsonObject) {
        return new FaceVerifyResultMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, final Context context, FaceVerifyResultMsg msg, JsCallback callback) {
        // The confirmation goes out first whatever the result. The activity is finished only when
        // the context is an Activity.
        callback.confirm(FinanceRep.createRep(0, command));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // The controller is looked up by the fixed key and cast to BaseController.
        BaseController controller = (BaseController) ControllerRouter.getController("faceH5");
        // A pass sends the success code with the FragmentActivity, or with null when the context
        // is not one. A failure sends the fixed failure code with the page's detail message and no
        // activity.
        if (msg.isPass) {
            controller.deal(new BaseEvent("000000", "恭喜你，人脸识别通过！", context instanceof FragmentActivity ? (FragmentActivity) context : null));
        } else {
            controller.deal(new BaseEvent("FC01d8", msg.detailMsg));
        }
    }
}
