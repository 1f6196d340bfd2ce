package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.BaseSplitInfo;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * Tells the service that the user chose to pay the order in several parts (the split pay page
 * then takes over), and calls back when the service has it.
 */
public class SplitPayMarkBiz {

    public void execute(FragmentActivity activity, BaseSplitInfo splitInfo, NetCallback callback) {
        JSONObject monitorData = new JSONObject();
        LogicUtil.jsonPut(monitorData, "payMethod", "splitPay");
        LogicUtil.jsonPut(monitorData, "redirectUrl", splitInfo == null ? null : splitInfo.redirectUrl);
        JSONObject request = new JsonBuilder().build();
        LogicUtil.jsonPut(request, "event", "SPLIT_PAY_MARK");
        LogicUtil.jsonPut(request, "monitorData", monitorData);
        HttpClient.startRequest("data_collect.htm", request, false, activity, callback, true);
    }
}
