package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A plain H5C bridge message with the calling account.
 */
public class H5CBaseMsg extends BaseMsg {
    public final String accountId;

    public H5CBaseMsg(JSONObject json) {
        super(json);
        accountId = this.json.optString("accountId", null);
    }
}
