/*
 * Carries the outcome of a business operation between native code and the H5 page. The constructor
 * reads it from JSON, toJson writes it back, and merge folds a later result into an earlier one.
 */
package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * 业务操作结果
 */
public class H5cBizResultMsg extends BaseMsg {
    /**
     * 是否需要关闭页面
     */
    public boolean shouldExit;
    /**
     * 返回给H5的数据
     */
    public JSONObject data;

    /**
     * 操作结果
     */
    public boolean isSuccess;

    /**
     * 业务内code
     */
    public String code;

    /**
     * 业务内消息文案
     */
    public String msg;

    /**
     * 是否结束所有业务流程，包括当前业务流程的父流程。
     * <p>
     * 默认 false: 仅结束当前业务，不影响父流程。
     * true: 结束所有业务流程，包括当前业务流程的父流程。
     */
    public boolean finishAllBiz;

    public H5cBizResultMsg(JSONObject jsonObject) {
        super(jsonObject);
        this.shouldExit = jsonObject.optBoolean("shouldExit");
        this.data = jsonObject.optJSONObject("data");
        this.isSuccess = jsonObject.optBoolean("isSuccess");
        this.code = jsonObject.optString("code");
        this.msg = jsonObject.optString("msg");
        this.finishAllBiz = jsonObject.optBoolean("finishAllBiz");
    }

    /**
     * Returns null for a null input; otherwise writes shouldExit, data, isSuccess, code and msg.
     * org.json drops a key whose value is null, so a null data or code leaves that key out. If put
     * throws, the error is reported under EP5C01 and the partly filled object is still returned.
     */
    public static JSONObject toJson(H5cBizResultMsg bizResult) {
        if (bizResult == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shouldExit", bizResult.shouldExit);
            jsonObject.put("data", bizResult.data);
            jsonObject.put("isSuccess", bizResult.isSuccess);
            jsonObject.put("code", bizResult.code);
            jsonObject.put("msg", bizResult.msg);
        } catch (Exception exception) {
            ExceptionUtil.handleException(exception, "EP5C01");
        }
        return jsonObject;
    }

    /**
     * The other result wins for msg, code, shouldExit and isSuccess, while data is combined rather
     * than replaced.
     */
    public void merge(H5cBizResultMsg other) {
        if (other == null) {
            return;
        }
        this.msg = other.msg;
        this.code = other.code;
        this.shouldExit = other.shouldExit;
        this.isSuccess = other.isSuccess;

        // With no data of its own, this object takes other's JSONObject by reference; otherwise
        // other's entries go through LogicUtil.jsonPutAll into this.data.
        if (this.data == null) {
            this.data = other.data;
        } else if(other.data != null) {
            LogicUtil.jsonPutAll(this.data, other.data);
        }
    }
}
