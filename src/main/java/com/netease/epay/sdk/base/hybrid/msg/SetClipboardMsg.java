package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * Text the page puts on the clipboard.
 */
public class SetClipboardMsg extends BaseMsg {
    public final String text;

    public SetClipboardMsg(JSONObject json) {
        super(json);
        text = json.optString("text");
    }
}
