package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * The page's window colours: background and light/dark status bar text.
 */
public class SetWindowMsg extends BaseMsg {
    public final String backgroundColor;
    public final String statusBarStyle;

    public SetWindowMsg(JSONObject json) {
        super(json);
        backgroundColor = this.json.optString("backgroundColor", null);
        statusBarStyle = this.json.optString("statusBarStyle", null);
    }
}
