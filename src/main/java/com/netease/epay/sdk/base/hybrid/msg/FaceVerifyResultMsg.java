/*
 * Holds the H5 face check's result; a missing isPass reads as false and a missing detailMsg as "".
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * The H5 face check's outcome.
 */
public class FaceVerifyResultMsg extends BaseMsg {
    public final boolean isPass;
    public final String detailMsg;

    public FaceVerifyResultMsg(JSONObject json) {
        // The fields are read from the parameter, not the null-safe copy, so json must not be
        // null.
        super(json);
        isPass = json.optBoolean("isPass");
        detailMsg = json.optString("detailMsg");
    }
}
