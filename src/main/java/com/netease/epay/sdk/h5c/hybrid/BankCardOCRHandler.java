/*
 * Starts a bank-card scan for a web page and delivers the scan outcome to a separate JS callback
 * named in the message. handleRequest confirms the call at once. When the message names a
 * callback, it marks the original callback permanent and derives the OCR callback from it.
 * handleOcrAction routes to the "bankcardScan" controller, and handleOcrResult turns each result
 * into a FinanceRep. Success returns the card number with quality data, code FC001G starts another
 * scan, code 441001 replies with hideOcrEntry true, and any other failure replies with code 7 plus
 * the error code and message.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.msg.OpenOCRMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardOCRHandler extends FinanceHandler<OpenOCRMsg> {
    /**
     * On success, result.msg carries the card number, and otherParams may add the quality value,
     * the warning codes and the image string.
     */
    private static void handleOcrResult(final Context context, ControllerResult result, final OpenOCRMsg openOCRMsg, final JsCallback finalOcrJsCallback) {
        if (result.isSuccess) {
            String qualityValue = "";
            JSONArray warningCode = new JSONArray();
            if (result.otherParams != null) {
                qualityValue = result.otherParams.optString("ocrQualityValue");
                try {
                    // The cast and opt are wrapped in a try, so a missing or differently typed
                    // value leaves warningCode empty instead of failing the reply. Each Integer is
                    // stored as a string, so a list of [3, 5] becomes ["3","5"].
                    ArrayList<Integer> warningCodeList = (ArrayList<Integer>) result.otherParams.opt("ocrWarningCode");
                    if (warningCodeList != null && !warningCodeList.isEmpty()) {
                        for (Integer integer : warningCodeList) {
                            warningCode.put(String.valueOf(integer));
                        }
                    }
                } catch (Exception e) {
                }
            }
            FinanceRep rep = FinanceRep.createRep(0, "bankCardOCR");
            JSONObject resultObj = new JSONObject();
            LogicUtil.jsonPut(resultObj, "bankCardNo", result.msg);
            LogicUtil.jsonPut(resultObj, "ocrQualityValue", qualityValue);
            LogicUtil.jsonPut(resultObj, "ocrWarningCode", warningCode);
            // Success always sets hideOcrEntry false; only the 441001 branch sets it true.
            LogicUtil.jsonPut(resultObj, "hideOcrEntry", false);
            // The image is attached unless the page set notSendBase64Image, and it defaults to ""
            // when otherParams has no cardNoImage.
            if (!openOCRMsg.notSendBase64Image) {
                if (result.otherParams != null) {
                    LogicUtil.jsonPut(resultObj, "bankCardNoImgStr", result.otherParams.optString("cardNoImage", ""));
                }
            }
            rep.result = resultObj;
            finalOcrJsCallback.confirm(rep);
        } else if (TextUtils.equals("FC001G", result.code)) {
            // Starts another scan with the same message and callback, so this result sends no
            // reply; the next scan result comes back into this same method.
            handleOcrAction(context, openOCRMsg, finalOcrJsCallback);
        } else if (TextUtils.equals("441001", result.code)) {
            // Replies with code 0 even though the scan failed, carrying hideOcrEntry true along
            // with the error code and message.
            FinanceRep rep = FinanceRep.createRep(0, "bankCardOCR");
            JSONObject resultObj = new JSONObject();
            LogicUtil.jsonPut(resultObj, "hideOcrEntry", true);
            handleOcrFailed(resultObj, result, finalOcrJsCallback);
            rep.result = resultObj;
            finalOcrJsCallback.confirm(rep);
        } else {
            // Any other failure replies with code 7 and the controller's message, with errorCode
            // and msg also copied into result.
            FinanceRep rep = FinanceRep.createRep(7, result.msg, "bankCardOCR");
            JSONObject resultObj = new JSONObject();
            handleOcrFailed(resultObj, result, finalOcrJsCallback);
            rep.result = resultObj;
            finalOcrJsCallback.confirm(rep);
        }
    }

    private static void handleOcrFailed(JSONObject resultObj, ControllerResult result, JsCallback finalOcrJsCallback) {
        LogicUtil.jsonPut(resultObj, "errorCode", result.code);
        LogicUtil.jsonPut(resultObj, "msg", result.msg);
    }

    private static void handleOcrAction(final Context context, final OpenOCRMsg openOCRMsg, final JsCallback finalOcrJsCallback) {
        // Builds the scan request from BaseData.userName. The callback re-enters handleOcrResult,
        // which may call this method again when the code is FC001G.
        ControllerRouter.route("bankcardScan", context, ControllerJsonBuilder.getBankScanJson(BaseData.userName), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                handleOcrResult(context, result, openOCRMsg, finalOcrJsCallback);
            }
        });
    }

    @Override
    protected OpenOCRMsg buildMsgFromJson(JSONObject requestData) {
        return new OpenOCRMsg(requestData);
    }

    @Override
    protected void handleRequest(WebView view, Context context, OpenOCRMsg openOCRMsg, JsCallback jsCallback) {
        // A view that is not an H5cWebView is rejected in the same way as a null message.
        if (openOCRMsg == null || !(view instanceof H5cWebView)) {
            replyParamErr(jsCallback, "param_invalidate", "openOCRMsg is null 参数不对");
            return;
        }
        final JsCallback ocrJsCallback;
        if (!TextUtils.isEmpty(openOCRMsg.callback)) {
            // The original callback is marked permanent before the callback named by the page is
            // derived from it; the OCR result is delivered through that derived callback.
            jsCallback.setPermanent(true);
            ocrJsCallback = jsCallback.newInstance(openOCRMsg.callback);
        } else {
            ocrJsCallback = null;
        }
        // When no callback name is given, no scan starts, but the call is still confirmed below.
        if (ocrJsCallback != null) {
            handleOcrAction(context, openOCRMsg, ocrJsCallback);
        }
        // The request is confirmed with code 0 right away, before any scan result arrives.
        jsCallback.confirm(createRep(0, null));
    }
}
