package com.netease.epay.sdk.base.hybrid.common;

import org.json.JSONObject;

/**
 * A bridge command's message as the page sent it.
 */
public class BaseMsg {
    protected final JSONObject json;

    public BaseMsg(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public BaseMsg() {
        this(null);
    }

    public JSONObject getJson() {
        return json;
    }
}
