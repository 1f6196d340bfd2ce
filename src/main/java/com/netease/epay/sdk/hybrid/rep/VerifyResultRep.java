package com.netease.epay.sdk.hybrid.rep;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * The result of an identity check as the page reads it: the check's code and text, whether it
 * passed, and the id of a passed check.
 */
public class VerifyResultRep {
    public final String code;
    public final String msg;
    public final boolean isSuccess;
    public String verifyId;

    public VerifyResultRep(String code, String msg, boolean isSuccess) {
        this.code = code;
        this.msg = msg;
        this.isSuccess = isSuccess;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "code", code);
        LogicUtil.jsonPut(json, "msg", msg);
        LogicUtil.jsonPut(json, "isSuccess", isSuccess);
        LogicUtil.jsonPut(json, "verifyId", verifyId);
        return json;
    }
}
