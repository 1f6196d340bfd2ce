package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page asking whether a bridge command is supported.
 */
public class CanIUseMsg extends BaseMsg {
    public final String feature;

    public CanIUseMsg(JSONObject json) {
        super(json);
        feature = this.json.optString("feature", null);
    }
}
