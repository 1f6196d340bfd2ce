/*
 * Reports entry into pre-verification: an extra execute overload builds monitorData from five
 * caller strings and sends it through the inherited startRequest.
 */
package com.netease.epay.sdk.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class EnterPreVerifyDataCollectBiz extends DataCollectBiz {


    public EnterPreVerifyDataCollectBiz(String event) {
        super(event);
    }

    public EnterPreVerifyDataCollectBiz(String event, DataProvider dataProvider) {
        super(event, dataProvider);
    }

    /**
     * Skips the DataProvider, so a provider given to the constructor is used only when the
     * inherited execute(activity) is called instead.
     */
    public void execute(FragmentActivity activity, String cashierName, String payMethod, String systemReturnVerifyName, String verifiedItems, String payAmount) {
        JSONObject monitorData = new JSONObject();
        LogicUtil.jsonPut(monitorData, "cashierName", cashierName);
        LogicUtil.jsonPut(monitorData, "payMethod", payMethod);
        LogicUtil.jsonPut(monitorData, "verifiedItems", verifiedItems);
        LogicUtil.jsonPut(monitorData, "systemReturnVerifyName", systemReturnVerifyName);
        LogicUtil.jsonPut(monitorData, "payAmount", payAmount);

        startRequest(activity, monitorData);
    }
}
