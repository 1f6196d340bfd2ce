package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * Whether closing the page asks first (status 1), and the question.
 */
public class SetPageClosePromptMsg extends BaseMsg {
    public final int status;
    public final String title;

    public SetPageClosePromptMsg(JSONObject json) {
        super(json);
        status = json.optInt("status");
        title = json.optString("title");
    }
}
