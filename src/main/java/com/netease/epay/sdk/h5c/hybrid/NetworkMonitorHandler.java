/*
 * Runs a network diagnosis requested by the page and replies with the outcome. The message's
 * config JSON is converted to a NetMonitorConfig through Gson and passed to
 * NetMonitorManager.startWithConfig. onSuccess replies code 0 with the diagnostics under "data".
 * onFailure and any exception while starting both go through handleMonitorFailed. A missing
 * message or config gets a "param_invalidate" reply instead.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.monitor.api.NetMonitorManager;
import com.netease.epay.sdk.base.monitor.config.NetMonitorConfig;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.msg.NetworkMonitorMsg;

import org.json.JSONObject;

public class NetworkMonitorHandler extends FinanceHandler<NetworkMonitorMsg> {
    @Override
    protected NetworkMonitorMsg buildMsgFromJson(JSONObject js) {
        return new NetworkMonitorMsg(js);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, NetworkMonitorMsg requestMsg, final JsCallback callback) {
        if (requestMsg == null || requestMsg.config == null) {
            replyParamErr(callback, "param_invalidate", "参数错误");
            return;
        }

        try {
         // Going through toString and Gson maps the JSON keys onto NetMonitorConfig fields by
         // name; malformed JSON throws here and is caught below.
         NetMonitorManager.startWithConfig(context, new Gson().fromJson(requestMsg.config.toString(), NetMonitorConfig.class), new NetMonitorManager.NetMonitorCallback() {
                @Override
                public void onSuccess(NetMonitorManager.NetMonitorResult result) {
                    JSONObject resultJson = new JSONObject();
                    LogicUtil.jsonPut(resultJson, "data", result.diagnostics);
                    // callback is final so this listener can reply later, possibly after
                    // handleRequest has returned.
                    callback.confirm(createRep(0, resultJson));
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    handleMonitorFailed(errorCode, errorMsg, callback);
                }
            });
        } catch (Exception e) {
            // Passing 0 makes handleMonitorFailed use "network_error" as errorCode, with the
            // exception text as msg.
            handleMonitorFailed(0, e.toString(), callback);
        }
    }

    /**
     * Replies code 7. A positive errorCode is sent as a string, for example 504 becomes "504";
     * otherwise it is "network_error". A null msg is replaced by default text.
     */
    private void handleMonitorFailed(int errorCode, String msg, JsCallback callback) {
        FinanceRep rep = createRep(7, null);
        JSONObject failRep = new JSONObject();
        rep.result = failRep;
        LogicUtil.jsonPut(failRep, "errorCode", errorCode > 0 ? String.valueOf(errorCode) : "network_error");
        LogicUtil.jsonPut(failRep, "msg", msg != null ? msg : "网络监控失败");
        callback.confirm(rep);
    }
}
