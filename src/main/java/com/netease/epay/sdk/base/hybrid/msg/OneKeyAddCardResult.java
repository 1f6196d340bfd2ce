package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * The outcome of adding a card through the bank's page: the new card's quickPayId on success.
 */
public class OneKeyAddCardResult extends BaseMsg {
    public final String code;
    public final String quickPayId;
    public final String errorDesc;

    public OneKeyAddCardResult(JSONObject json) {
        super(json);
        code = json.optString("code");
        quickPayId = json.optString("quickPayId");
        errorDesc = json.optString("errorDesc");
    }

    public boolean isSuccess() {
        return "000000".equals(code);
    }
}
