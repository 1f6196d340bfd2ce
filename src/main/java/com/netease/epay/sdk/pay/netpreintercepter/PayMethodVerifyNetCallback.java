/*
 * Acts as a network callback whose only working hook is updateRiskParam, which rewrites a
 * risk-verification result before the request is retried. It marks the original response as coming
 * from verification and allowed to switch to face detection. It then fills the intercepted
 * parameters with the encryption type, verify scene, auth code type and, when biometrics info is
 * present, the biometrics switch state. Every other override is a no-op or returns null or false.
 */
package com.netease.epay.sdk.pay.netpreintercepter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;

import org.json.JSONObject;

public class PayMethodVerifyNetCallback extends AbsNetCallback {

    @Override
    public Object onBodyJson(String url) {
        return null;
    }

    @Override
    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {

    }

    @Override
    public void onResponseArrived() {

    }

    @Override
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {

    }

    @Override
    public void success(FragmentActivity activity, Object t) {

    }

    /**
     * A null input yields a fresh empty object; otherwise the same result instance is returned,
     * with its response and interceptedParams changed in place.
     */
    @Override
    public JSONObject updateRiskParam(FragmentActivity activity, JSONObject result) {
        if (result == null) {
            return new JSONObject();
        }
        // The cast expects the "response" entry to hold a NewBaseResponse; a missing entry skips
        // the flag updates below and the flag copy at the allowSwitchVerifyItem2FaceDetect step.
        NewBaseResponse originResponse = (NewBaseResponse) result.opt("response");
        if (originResponse != null) {
            originResponse.allowSwitchVerifyItem2FaceDetect = true;
            originResponse.riskFromVerify = true;
        }

        JSONObject interceptedParams = result.optJSONObject("interceptedParams");
        if (interceptedParams == null) {
            interceptedParams = new JSONObject();
        }

        LogicUtil.jsonPut(interceptedParams, "encryptType", "RSA2");
        // payMethod is only forced to newQuickPay when partial combine pay is not selected, so a
        // combined-pay request keeps whatever payMethod it already carried.
        if (!PayData.selectPartialCombinePay()) {
            LogicUtil.jsonPut(interceptedParams, "payMethod", "newQuickPay");
        }

        LogicUtil.jsonPut(interceptedParams, "scene", "base_verify");
        // authCodeType mirrors verifyItem; optString gives an empty string when verifyItem is
        // absent.
        LogicUtil.jsonPut(interceptedParams, "authCodeType", interceptedParams.optString("verifyItem"));
        if(originResponse != null) {
            // At this point the flag has just been set to true, so this always sends true whenever
            // the original response exists.
            LogicUtil.jsonPut(interceptedParams, "allowSwitchVerifyItem2FaceDetect", originResponse.allowSwitchVerifyItem2FaceDetect);
        }

        // The biometrics block is added only when display info is present, carrying its default
        // switch state and type together under operateBiometrics.
        if (PayData.biometricsDisplayInfo != null) {
            JSONObject biometricsJson = new JSONObject();
            LogicUtil.jsonPut(biometricsJson, "biometricsSwitch", PayData.biometricsDisplayInfo.defaultStatus);
            LogicUtil.jsonPut(biometricsJson, "biometricsType", PayData.biometricsDisplayInfo.biometricsType);
            LogicUtil.jsonPut(interceptedParams, "operateBiometrics", biometricsJson);
        }

        return result;
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse originResponse) {
        return false;
    }

    @Override
    public Class targetResponseClass() {
        return null;
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse originResponse) {

    }

    @Override
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse tResponse) {

    }

    @Override
    public boolean onSuggestionError(FragmentActivity activity, String errorMsg, NewBaseResponse originResponse, boolean apiBreakerOpen) {
        return false;
    }

}
