/*
 * Sends data-collection requests to data_collect.htm and discards the outcome. execute asks the
 * optional DataProvider for a JSON object, and startRequest adds bizType, crosId and any non-empty
 * errorCode or errorMsg to it. It then nests that object as monitorData inside the params from
 * prepareParams, which carry the event name. Success and unhandled failure callbacks both do
 * nothing, so callers never learn the result.
 */
package com.netease.epay.sdk.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public abstract class DataCollectBiz {

    private final String event;
    private final DataProvider dataProvider;
    /**
     * Subclasses set these before a request is sent; startRequest reads them on every send.
     */
    protected String errorCode;
    protected String errorMsg;

    public DataCollectBiz(String event) {
        this(event, null);
    }

    public void execute(FragmentActivity activity) {
        // The provider is called on each execute, so its data reflects state at that moment; with
        // no provider, monitorData starts as an empty object.
        startRequest(activity, dataProvider == null ? null : dataProvider.provideData());
    }

    /**
     * The base returns null; subclasses can override this to fill the bizType field.
     */
    protected String getBizType() {
        return null;
    }

    protected JSONObject prepareParams() {
        JSONObject jsp = new JsonBuilder().build();
        LogicUtil.jsonPut(jsp, "event", event);
        return jsp;
    }

    protected void startRequest(FragmentActivity activity, JSONObject monitorData) {
        if (monitorData == null) {
            monitorData = new JSONObject();
        }

        LogicUtil.jsonPut(monitorData, "bizType", getBizType());
        LogicUtil.jsonPut(monitorData, "crosId", BaseData.crosId);
        // Null or empty error fields are left out of monitorData rather than sent as blanks.
        if (!TextUtils.isEmpty(errorCode)) {
            LogicUtil.jsonPut(monitorData, "errorCode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            LogicUtil.jsonPut(monitorData, "errorMsg", errorMsg);
        }

        JSONObject params = prepareParams();
        LogicUtil.jsonPut(params, "monitorData", monitorData);

        HttpClient.startRequest("data_collect.htm", params, false, activity, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object data) {
                // ignore
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse baseResponse) {
                // ignore
            }
        }, false);
    }


    public DataCollectBiz(String event, DataProvider dataProvider) {
        this.event = event;
        this.dataProvider = dataProvider;
    }

    public interface DataProvider {
        JSONObject provideData();
    }

}
