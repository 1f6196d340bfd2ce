package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * The page ends the SDK: code "000000" is success, any other a failure with its message.
 */
public class ExitSDKMsg extends BaseMsg {
    public final String code;
    public final String message;

    public ExitSDKMsg(JSONObject json) {
        super(json);
        code = json.optString("code");
        message = json.optString("message");
    }

    public boolean isSuccess() {
        return "000000".equals(code);
    }
}
