/*
 * Reports that the user picked single-card password-free pay as a tracking event.
 * executeSinglePasswdFree builds a body naming free pay, the chosen pay method, its bank and
 * quick-pay card, and the oneCardFreePay deduction type, then hands it to startRequest.
 * prepareParams supplies the base request tagged SELECT_PASSWD_FREE_PAY.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 选择免密支付
 */
public class SelectPasswdFreePayTrackEventBiz extends TrackEventBiz {

    /**
     * The single-card password-free pay was chosen: reports the current pay method with it.
     */
    public void executeSinglePasswdFree(FragmentActivity activity) {
        // Called before the puts below that read payMethod, bankId and quickPayId.
        acquirePayMethodInfo();
        JSONObject body = new JSONObject();
        LogicUtil.jsonPut(body, "payMethod", "freePay");
        LogicUtil.jsonPut(body, "freePayMethod", payMethod);
        LogicUtil.jsonPut(body, "bankId", bankId);
        LogicUtil.jsonPut(body, "quickPayId", quickPayId);
        LogicUtil.jsonPut(body, "freePayDeductionType", "oneCardFreePay");
        startRequest(activity, body);
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "SELECT_PASSWD_FREE_PAY");
        return jsonObject;
    }
}
