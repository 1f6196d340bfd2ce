/*
 * Carries the result of an SDK operation as a code and a message, and derives success from the
 * code. Every constructor ends in the three-argument one, whether it gets raw strings, a
 * predefined custom code or a network response.
 */
package com.netease.epay.sdk.base.event;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.network.NewBaseResponse;

public class BaseEvent {
    public String code;
    public String msg;
    public boolean isSuccess;
    //其他参数
    public FragmentActivity activity;
    //内部调用者设置的参数
    public Object obj;

    @Override
    public String toString() {
        return "BaseEvent{" + "code='" + code + '\'' + ", msg='" + msg + '\'' + ", isSuccess=" + isSuccess + ", activity=" + activity + ", obj=" + obj + '}';
    }


    public BaseEvent(String code, String msg) {
        this(code,msg,null);
    }

    public BaseEvent(String code, String msg, FragmentActivity activity) {
        this.code = code;
        this.msg = msg;
        // Success holds only for the exact code "000000". A null code gives false because equals
        // is called on the literal.
        this.isSuccess = "000000".equals(code);
        this.activity = activity;
    }

    public BaseEvent(ErrorConstant.CUSTOM_CODE customCode) {
        this(customCode.getCode(), customCode.getMsg());
    }

    public BaseEvent(ErrorConstant.CUSTOM_CODE customCode, FragmentActivity activity) {
        this(customCode.getCode(), customCode.getMsg(), activity);
    }

    public BaseEvent(NewBaseResponse baseResponse, FragmentActivity activity) {
        // The response's retcode and retdesc become code and msg, so a response is successful here
        // only when its retcode is "000000".
        this(baseResponse.retcode, baseResponse.retdesc, activity);
    }
}
