/*
 * Records the close button on the free-pay bubble. It inherits every free-pay field from
 * ClickFreePayTrackEventBiz and changes only the event name, to CLICK_FREE_PAY_CANCEL.
 */
package com.netease.epay.sdk.base_pay.biz;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 点击气泡关闭按钮的统计数据
 */
public class ClickFreePayCancelTrackEventBiz extends ClickFreePayTrackEventBiz {
    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "CLICK_FREE_PAY_CANCEL");
        return jsonObject;
    }
}
