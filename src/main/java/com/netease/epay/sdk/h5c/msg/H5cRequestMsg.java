package com.netease.epay.sdk.h5c.msg;

import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A request the page makes through the SDK (to an SDK API endpoint) and the callback for its
 * response.
 */
public class H5cRequestMsg extends BaseMsg {
    public final String url;
    public final JSONObject data;
    public final String callbackId;

    public H5cRequestMsg(JSONObject json) {
        super(json);
        url = json.optString("url", null);
        data = json.optJSONObject("data");
        callbackId = json.optString("callbackId", null);
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * Empty when the request can be made, else why not.
     */
    public String validate() {
        return TextUtils.isEmpty(url) ? "url is empty" : "";
    }
}
