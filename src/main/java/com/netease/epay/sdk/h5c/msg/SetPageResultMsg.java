package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * The result a page returns to the page that opened it.
 */
public class SetPageResultMsg extends BaseMsg {
    private final String data;

    public SetPageResultMsg(JSONObject json) {
        super(json);
        data = json.opt("data") == null ? null : String.valueOf(json.opt("data"));
    }

    public String getData() {
        return data;
    }
}
