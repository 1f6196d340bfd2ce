package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page handing a pay over to another channel (WeChat, UnionPay) with its token.
 */
public class OtherPayMsg extends BaseMsg {
    public final String callback;
    public final String payToken;

    public OtherPayMsg(JSONObject json) {
        super(json);
        callback = this.json.optString("callback", null);
        payToken = this.json.optString("payToken", null);
    }
}
