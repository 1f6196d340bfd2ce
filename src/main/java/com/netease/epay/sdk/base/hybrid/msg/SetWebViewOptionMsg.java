package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * The page's title and whether its left title-bar buttons are hidden.
 */
public class SetWebViewOptionMsg extends BaseMsg {
    public final String title;
    public final boolean hideLeftBtns;

    public SetWebViewOptionMsg(JSONObject json) {
        super(json);
        title = json.optString("title");
        hideLeftBtns = json.optBoolean("hideLeftBtns");
    }
}
