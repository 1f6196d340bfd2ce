/*
 * Reads a phone-related bridge message from a JSON object into public fields, in addition to
 * whatever BaseMsg takes from the same object.
 */
package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class CphoneMsg extends BaseMsg {
    // 支付方式
    public String payMethod;
    public String quickPayId;
    public String businessId;
    // 是否需要返回结果
    public boolean needResult;
    // 超时
    public int timeout;

    public String callback;

    /**
     * Missing keys fall back to org.json defaults: strings become "", needResult false and timeout
     * 0, so an absent key looks the same as an empty or zero value.
     */
    public CphoneMsg(JSONObject json) {
        super(json);
        this.payMethod = json.optString("payMethod");
        this.quickPayId = json.optString("quickPayId");
        this.businessId=json.optString("businessId");
        this.needResult = json.optBoolean("needResult");
        this.timeout = json.optInt("timeout");
        this.callback = json.optString("callback");
    }
}
