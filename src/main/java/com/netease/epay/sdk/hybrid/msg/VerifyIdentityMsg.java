/*
 * Copies the identity-verification fields out of a hybrid message's JSON and reports whether the
 * two required ones are present.
 */
package com.netease.epay.sdk.hybrid.msg;

import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class VerifyIdentityMsg extends BaseMsg {
    public String verifyMode;
    public String uuid;
    public String faceVerifyType;

    public String targetQuickPayId;
    public String targetMaskMobile;

    public VerifyIdentityMsg(JSONObject msg) {
        super(msg);

        // A null message leaves every field null, while a present message turns each missing key
        // into an empty string through optString.
        if (msg != null) {
            verifyMode = msg.optString("verifyMode");
            uuid = msg.optString("uuid");
            faceVerifyType = msg.optString("faceVerifyType");
            targetQuickPayId = msg.optString("targetQuickPayId");
            targetMaskMobile = msg.optString("targetMaskMobile");
        }
    }

    /**
     * Only verifyMode and uuid are required, so an empty face type or empty target card fields
     * still pass.
     */
    public boolean isParamValid() {
        return !TextUtils.isEmpty(verifyMode) && !TextUtils.isEmpty(uuid);
    }
}
