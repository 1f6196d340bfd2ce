/*
 * Holds the link a page wants opened outside the web view and the callback name sent with it.
 */
package com.netease.epay.sdk.h5c.msg;

import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page asking to open a link in another app.
 */
public class OpenH5CSchemeMsg extends BaseMsg {
    public final String openURL;
    public final String callback;

    public OpenH5CSchemeMsg(JSONObject json) {
        super(json);
        openURL = json.optString("openURL", null);
        callback = json.optString("callback", null);
    }

    /**
     * Only openURL is required; a message without a callback still passes.
     */
    public boolean validate() {
        return !TextUtils.isEmpty(openURL);
    }
}
