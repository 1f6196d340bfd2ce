package com.netease.epay.sdk.h5c.msg;

import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page's certificate operation (install, sign, uninstall) and the data to sign.
 */
public class CertificateMsg extends BaseMsg {
    public final String type;
    public final String signData;

    public CertificateMsg(JSONObject json) {
        super(json);
        type = json.optString("type", null);
        signData = json.optString("signData", null);
    }

    public boolean validate() {
        return !TextUtils.isEmpty(type);
    }
}
