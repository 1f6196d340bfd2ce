/*
 * Keeps a network monitor request's "config" object as raw JSON; it stays null if json is null or
 * the key holds no object.
 */
package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class NetworkMonitorMsg extends BaseMsg {

    public NetworkMonitorMsg() {
    }

    public NetworkMonitorMsg(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        this.config = json.optJSONObject("config");
    }

    public JSONObject config;

}
