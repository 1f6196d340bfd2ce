/*
 * Starts the native liveness scan for a web page and relays the outcome back through the
 * JavaScript callback. The audit flag read in buildMsgFromJson chooses the scan's business type,
 * and the "face" controller runs the scan. Its result callback answers the page later, rather than
 * inside handleRequest.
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

/**
 * 调用本地活体接口
 */

public class SdkLivenessScanHandler extends FinanceHandler<BaseMsg> {

    /**
     * Set from the request JSON. optBoolean gives false when the key is missing, which selects the
     * no-audit type.
     */
    private boolean audit;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            audit = jsonObject.optBoolean("audit");
        }
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
        //构建scanOption
        JSONObject scanOption = new JSONObject();
        // For example, {"audit":true} gives bizType "verify", while any other input gives
        // "verify_noAudit".
        if (audit) {
            LogicUtil.jsonPut(scanOption, "bizType", "verify");
        } else {
            LogicUtil.jsonPut(scanOption, "bizType", "verify_noAudit");
        }

        ControllerRouter.route("face", context, scanOption, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // 活体成功
                if (result.isSuccess) {
                    // A successful scan gets code 0 and no result data.
                    FinanceRep financeRep = FinanceRep.createRep(0, command);
                    jsCallback.confirm(financeRep);
                } else {
                    // 活体失败返回
                    handleLivenessFailed(result, jsCallback);
                }
            }
        });
    }


    /**
     * 活体扫描失败回调
     */
    private void handleLivenessFailed(ControllerResult result, JsCallback callback) {
        // The controller's code and message go into the reply header. They are also repeated in
        // the result object under "errorCode" and "msg" for the page to read.
        FinanceRep rep = FinanceRep.createRep(result.code, result.msg, command);
        rep.result = new JSONObject();
        LogicUtil.jsonPut(rep.result, "errorCode", result.code);
        LogicUtil.jsonPut(rep.result, "msg", result.msg);
        callback.confirm(rep);
    }

}
