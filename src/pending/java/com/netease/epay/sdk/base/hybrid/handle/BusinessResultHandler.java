/*
 * Routes a business result posted by a web page to the controller registered under the message's
 * type. When none is registered, the result goes straight to SdkExitKeeper to leave the SDK. The
 * message turns itself into a BaseEvent, carrying the SdkActivity when the context is one.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.msg.BusinessResultBaseMsg;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class BusinessResultHandler extends FinanceHandler<BusinessResultBaseMsg> {
    @Override
    protected BusinessResultBaseMsg buildMsgFromJson(JSONObject jsonObject) {
        return new BusinessResultBaseMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BusinessResultBaseMsg msg, JsCallback callback) {
        BaseController controller = (BaseController) ControllerRouter.getController(msg.getType());
        BaseEvent event = msg.toBaseEvent(context instanceof SdkActivity ? (SdkActivity) context : null);
        // The reply starts with code 0 and is sent in every branch. Only the exit-failure branch
        // adds error fields to it.
        FinanceRep rep = createRep(0, null) ;
        if (controller != null) {
            controller.deal(event);
        } else {
            if (event.isSuccess) {
                SdkExitKeeper.callExitSucc(null, null);
            } else {
                SdkExitKeeper.callExitFailed(event.code, event.msg);
                // The page is told "unknown_error", while the exit keeper receives the event's own
                // code and message.
                LogicUtil.jsonPut(rep.result, "errorCode", "unknown_error");
                LogicUtil.jsonPut(rep.result, "msg", "未知错误");
            }
        }

        callback.confirm(rep);
    }
}
