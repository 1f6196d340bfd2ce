package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * A monitoring event named by its caller (entering a page of the add-card or pay-method flow).
 */
public class OtherTrackEventBiz extends TrackEventBiz {
    private final String event;

    public OtherTrackEventBiz(String event) {
        this.event = event;
    }

    /**
     * Reports the pay method of the page, whether card OCR is on ("Y"/"N") and how the card is bound.
     */
    public void execute(FragmentActivity activity, String payMethod, String ocrEnable, String cardBindType) {
        JSONObject body = new JSONObject();
        LogicUtil.jsonPut(body, "payMethod", payMethod);
        LogicUtil.jsonPut(body, "ocrEnable", ocrEnable);
        LogicUtil.jsonPut(body, "cardBindType", cardBindType);
        startRequest(activity, body);
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", event);
        return jsonObject;
    }
}
