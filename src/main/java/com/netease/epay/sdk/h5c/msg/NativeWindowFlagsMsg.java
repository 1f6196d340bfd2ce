package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * Window flags the page asks for: "Y" forbids screen capture.
 */
public class NativeWindowFlagsMsg extends BaseMsg {
    public final String forbidScreenCapture;

    public NativeWindowFlagsMsg(JSONObject json) {
        super(json);
        forbidScreenCapture = this.json.optString("forbidScreenCapture", null);
    }
}
