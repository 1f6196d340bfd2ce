/*
 * Tracks a tap on the password-free checkbox under the event FREE_PAY_OPEN_SELECT. execute sends
 * the free-pay type and the isShortNameList flag exactly as given.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 点击“免密支付”复选框
 */
public class FreePayOpenSelectTrackEventBiz extends TrackEventBiz {

    @Override
    public void execute(FragmentActivity act, String freePayType, boolean isShortNameList) {
        // No pay-method lookup runs here; the body holds only the two values passed in.
        JSONObject body = new JSONObject();
        LogicUtil.jsonPut(body, "freePayType", freePayType);
        LogicUtil.jsonPut(body, "isShortNameList", isShortNameList);
        startRequest(act, body);
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "FREE_PAY_OPEN_SELECT");
        return jsonObject;
    }
}
