package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * How many steps the page wants to go back (negative) or forward in its history.
 */
public class CanGoBackOrForwardMsg extends BaseMsg {
    public final int steps;

    public CanGoBackOrForwardMsg(JSONObject json) {
        super(json);
        steps = this.json.optInt("steps");
    }
}
