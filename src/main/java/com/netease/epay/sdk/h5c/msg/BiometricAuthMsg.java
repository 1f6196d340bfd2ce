package com.netease.epay.sdk.h5c.msg;

import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page's biometric operation (open, close, verify...) for an account; internalCallback names a
 * second callback for later results.
 */
public class BiometricAuthMsg extends BaseMsg {
    public final String type;
    public final String accountId;
    public final String openScene;
    public final String h5cScene;
    public final String internalCallback;

    public BiometricAuthMsg(JSONObject json) {
        super(json);
        type = json.optString("type", null);
        accountId = json.optString("accountId", null);
        openScene = json.optString("openScene", null);
        h5cScene = json.optString("h5cScene", null);
        internalCallback = json.optString("internalCallback", null);
    }

    public boolean validate() {
        return !TextUtils.isEmpty(type);
    }
}
