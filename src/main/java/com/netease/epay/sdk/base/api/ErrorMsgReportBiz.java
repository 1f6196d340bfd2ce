/*
 * Reports one error to the server. The scene, code and message fixed at construction, plus the
 * optional detail and throwable set through the chained setters, are put into a JSON body that
 * execute sends to error_msg_report.htm. Setters must be called before execute for their values to
 * be included, and the reply is ignored because the success callback is empty.
 */
package com.netease.epay.sdk.base.api;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class ErrorMsgReportBiz {
    final String errorCode;
    final String errorMsg;
    final String reportScene;
    String detail;
    Throwable throwable;

    public ErrorMsgReportBiz(String reportScene, String errorCode, String errorMsg) {
        this.reportScene = reportScene;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public void execute(){
        JSONObject cipherParams = new JsonBuilder().build();
        LogicUtil.jsonPut(cipherParams, "errorCode", errorCode);
        LogicUtil.jsonPut(cipherParams, "errorMsg", errorMsg);
        LogicUtil.jsonPut(cipherParams, "detail", detail);
        LogicUtil.jsonPut(cipherParams, "certificateProvider", BaseData.certificateProvider);
        // Only the simple class name of the throwable is sent, never its message or stack trace.
        if (throwable != null) {
            //上报异常class类名
            LogicUtil.jsonPut(cipherParams, "exceptionName", throwable.getClass().getSimpleName());
        }
        LogicUtil.jsonPut(cipherParams, "reportScene", reportScene);
        // The request is tied to whatever activity FrameworkActivityManager reports as current at
        // the moment of the call.
        HttpClient.startRequest("error_msg_report.htm", cipherParams, false, (FragmentActivity)FrameworkActivityManager.getInstance().currentActivity(), new AbsNetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object response) {
            }

        }, false);
    }

    public ErrorMsgReportBiz setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public ErrorMsgReportBiz setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }
}
