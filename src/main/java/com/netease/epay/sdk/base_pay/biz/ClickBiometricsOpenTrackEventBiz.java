/*
 * Tracks a click on the biometric unlock switch under the event name CLICK_BIOMETRICS_OPEN.
 * execute sends the entrance type, and adds the current pay method, bank and quick-pay id when
 * acquirePayMethodInfo found a pay method.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 点击“手机解锁开关”相关事件
 */
public class ClickBiometricsOpenTrackEventBiz extends TrackEventBiz {

    @Override
    public void execute(FragmentActivity act, String entranceType) {
        // A missing or empty entrance type sends nothing at all.
        if (TextUtils.isEmpty(entranceType)) return;
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "entranceType", entranceType);
        acquirePayMethodInfo();
        // bankId and quickPayId are added only together with payMethod, so an event without a pay
        // method carries none of the three.
        if (!TextUtils.isEmpty(payMethod)) {
            LogicUtil.jsonPut(jsonObject, "payMethod", payMethod);
            LogicUtil.jsonPut(jsonObject, "bankId", bankId);
            LogicUtil.jsonPut(jsonObject, "quickPayId", quickPayId);
        }
        startRequest(act, jsonObject);
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "CLICK_BIOMETRICS_OPEN");
        return jsonObject;
    }
}
