/*
 * Tracks entry into a cashier screen with the event ENTER_CASHIER. execute sends the cashier name
 * plus the extra pay info that TrackEventBiz.addPayExtraInfo writes into the same body.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 进入收银台
 */
public class EnterCashierTrackEventBiz extends TrackEventBiz {

    @Override
    public void execute(FragmentActivity act, String cashierName) {
        // Unlike prepareParams, the body starts as a plain JSONObject rather than a JsonBuilder
        // result.
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "cashierName", cashierName);
        TrackEventBiz.addPayExtraInfo(jsonObject);
        startRequest(act, jsonObject);
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "ENTER_CASHIER");
        return jsonObject;
    }
}
