/*
 * Reads the page's title bar options from a bridge message into final fields.
 */
package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * The page's title bar: shown or not, title, back and close buttons.
 */
public class H5cWebViewOptionMsg extends BaseMsg {
    public final boolean visible;
    public final String title;
    public final boolean showBack;
    public final boolean showClose;

    public H5cWebViewOptionMsg(JSONObject json) {
        super(json);
        // All three flags default to false when absent. A message that omits visible therefore
        // hides the bar, unlike OpenH5cWebViewMsg, where visible and showBack default to true.
        visible = this.json.optBoolean("visible");
        title = this.json.optString("title", null);
        showBack = this.json.optBoolean("showBack");
        showClose = this.json.optBoolean("showClose");
    }
}
