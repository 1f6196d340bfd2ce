package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * The page asking for the loading spinner for at most timeout ms.
 */
public class ShowLoadingMsg extends BaseMsg {
    public final long timeout;

    public ShowLoadingMsg(JSONObject json) {
        super(json);
        timeout = this.json.optLong("timeout");
    }
}
