/*
 * Carries a risk-confirm request from the web page, adding the qrFaceToken read from its JSON.
 */
package com.netease.epay.sdk.risk.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class RiskConfirmMsg extends BaseMsg {
    public String qrFaceToken;
    public RiskConfirmMsg(JSONObject object) {
        super(object);
        qrFaceToken = object.optString("qrFaceToken");
    }

}
