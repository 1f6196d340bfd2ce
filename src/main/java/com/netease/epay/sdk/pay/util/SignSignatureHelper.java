/*
 * Obtains a payment signature from the "rsa" controller and writes it into a caller's request
 * object, then reports a result code. doWithSignature validates its inputs and builds the
 * controller request from the object's challengeType and payMethod plus the top bus. In the
 * controller callback it copies the sign data and the certificate provider into that same object
 * before calling back. Code 000000 means success, and 000001 means bad input or no result.
 * needSignature tells callers whether partial combined payment needs this step.
 */
package com.netease.epay.sdk.pay.util;

import android.app.Activity;

import com.netease.epay.sdk.base.api.ErrorMsgReportBiz;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class SignSignatureHelper {
    public interface ResultCallback {
        void onResult(String resultCode, String desc);
    }

    /**
     * 通过rsa控制器生成支付签名，成功时将签名写入obj
     */
    public static void doWithSignature(final Activity actv, final ResultCallback resultCallback, final JSONObject obj) {
        // Without a callback there is nowhere to report, so the call only logs and stops.
        if (resultCallback == null) {
            LogUtil.e("doWithSignature resultCallback is null, abort");
            return;
        }
        if (actv == null || obj == null) {
            // A missing activity or object returns 000001 with both values in the message and
            // never reaches the controller.
            resultCallback.onResult("000001", "doWithSignature param invalid: actv=" + actv + ", obj=" + obj);
            return;
        }
        // optString gives an empty string for an absent key, so the controller request is still
        // built.
        String challengeType = obj.optString("challengeType");
        String payMethod = obj.optString("payMethod");
        JSONObject json = ControllerJsonBuilder.getRsaJson(3, challengeType, payMethod, ControllerRouter.getTopBus());

        ControllerRouter.route("rsa", actv, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // The sign data and provider are written whenever otherParams exists, even on a
                // failed result. So obj may carry these fields after a failure.
                if (result != null && result.otherParams != null) {
                    LogicUtil.jsonPut(obj, "paySign", result.otherParams.optString("pay_rca_sign_data"));
                    LogicUtil.jsonPut(obj, "serverCertificateProvider", BaseData.certificateProvider);
                }
                if (result != null) {
                    // 签名成功
                    if (result.isSuccess) {
                        resultCallback.onResult("000000", null);
                    }
                    // 签名失败
                    else {
                        // A failure passes the controller's own code and message through, and also
                        // reports them under PAY_SIGN_FAILED.
                        resultCallback.onResult(result.code, result.msg);
                        new ErrorMsgReportBiz("PAY_SIGN_FAILED", result.code, result.msg).execute();
                    }
                } else {
                    resultCallback.onResult("000001", "签名失败");
                }
            }
        });
    }

    /**
     * 部分组合支付流程中，判断是否需要签名
     */
    public static boolean needSignature() {
        boolean result = false;
        // Returns false outside partial combined payment or without balance info. Otherwise it
        // returns true if either the needPaySign flag or the combineNeedPaySign flag is set.
        if (PayData.selectPartialCombinePay() && PayData.partialCombineBalanceInfo != null) {
            result = PayData.partialCombineBalanceInfo.needPaySign || PayData.partialCombineBalanceInfo.combineNeedPaySign;
        }
        return result;
    }
}
