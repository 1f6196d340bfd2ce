package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page asking for a device permission ("camera", "location"...) with the notice shown first.
 */
public class ApplyAuthMsg extends BaseMsg {
    public final String type;
    public final String permissionOpenWarming;

    public ApplyAuthMsg(JSONObject json) {
        super(json);
        type = this.json.optString("type", null);
        permissionOpenWarming = this.json.optString("permissionOpenWarming", null);
    }
}
