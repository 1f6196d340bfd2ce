/*
 * Reports a failed base verification as a tracking event. The constructor stores the error code
 * and message, and prepareParams supplies the event name BASE_VERIFY with the result FAILED.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 基础校验失败事件
 */
public class BaseVerifyTrackEventBiz extends TrackEventBiz {


    /**
     * Fills the errorCode and errorMsg fields declared by TrackEventBiz, before execute runs.
     */
    public BaseVerifyTrackEventBiz(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }


    @Override
    public void execute(FragmentActivity act, String evenDetail) {
        super.execute(act, evenDetail);
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "BASE_VERIFY");
        LogicUtil.jsonPut(jsonObject, "evenResult", "FAILED");
        return jsonObject;
    }
}
