package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page taking over the back key: back goes to url (or is reported to the page) while enabled.
 */
public class SetH5CBackInterceptorMsg extends BaseMsg {
    public final String url;
    public final boolean enable;

    public SetH5CBackInterceptorMsg(JSONObject json) {
        super(json);
        url = json.optString("url", null);
        enable = json.optBoolean("enable", true);
    }

    public boolean validate() {
        return true;
    }
}
