/*
 * Supplies the event name ENTER_UNIONPAY_INPUT for tracking entry into the UnionPay input; all
 * other behaviour comes from TrackEventBiz.
 */
package com.netease.epay.sdk.base_pay.biz;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class EnterUnionPayInputTrackEventBiz extends TrackEventBiz {
    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "ENTER_UNIONPAY_INPUT");
        return jsonObject;
    }
}
