package com.netease.epay.sdk.h5c.msg;

import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page asking to open another H5C page (by url or offline html), with its title bar, whether
 * the current page closes, and the data handed over.
 */
public class OpenH5cWebViewMsg extends BaseMsg {
    public final String url;
    public final String html;
    public final String title;
    public final String callback;
    public final boolean closeCurrent;
    public final boolean visible;
    public final boolean showBack;
    public final boolean showClose;
    private final String data;

    public OpenH5cWebViewMsg(JSONObject json) {
        super(json);
        url = json.optString("url", null);
        html = json.optString("html", null);
        title = json.optString("title", null);
        callback = json.optString("callback", null);
        closeCurrent = json.optBoolean("closeCurrent");
        visible = json.optBoolean("visible", true);
        showBack = json.optBoolean("showBack", true);
        showClose = json.optBoolean("showClose");
        data = json.optString("data", null);
    }

    public String getData() {
        return data;
    }

    /**
     * What is wrong with the request (no page to open), or null when it can be opened.
     */
    public String validate() {
        return !TextUtils.isEmpty(url) || !TextUtils.isEmpty(html) ? null : "url和html不能同时为空";
    }
}
