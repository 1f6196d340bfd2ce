package com.netease.epay.sdk.pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.risk_info.RiskInfo;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * Before a pay, reports the device's risk data and how the user verified (pwdType) to the risk
 * service ("upload_risk_info.htm"); the pay does not wait for it.
 */
public class SendRiskPrePay {
    public void upload(FragmentActivity activity, String pwdType) {
        if (activity == null) {
            return;
        }
        JSONObject params = new JsonBuilder().build();
        try {
            JSONObject riskInfo = RiskInfo.createRiskInfo(activity).toJson();
            if (riskInfo != null) {
                riskInfo.put("type", "PrePay");
                riskInfo.put("pwdType", pwdType);
                params.put("riskInfo", riskInfo);
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP1932");
        }
        HttpClient.startRequest("upload_risk_info.htm", params, false, null, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity fragmentActivity, Object result) {
            }
        }, 0);
    }
}
