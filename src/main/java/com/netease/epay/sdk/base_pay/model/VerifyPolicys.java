/*
 * Pairs a list of verify policies with risk-verification data that is written into a request JSON.
 * jsonPutObj builds a nested object from the collected fields and stores it under
 * "riskVerifyDataCollectInfo". When partial combined payment is selected, it also reads the shared
 * PayData state to relabel the pay method and add a combinePayMethod entry.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;

import java.util.ArrayList;

import org.json.JSONObject;

public class VerifyPolicys {
    public RiskVerifyDataCollectInfo riskVerifyDataCollectInfo;
    public ArrayList<BaseVerifyPolicy> baseVerifyPolicy;

    public static class RiskVerifyDataCollectInfo {
        public String verifyStrategy; //验证策略
        public String verifyType; //验证类型

        public String needVerifyNumber; //触发短信验证的次数
        public String nowVerifyNumber; //当前已输入的次数
        public String systemReturnVerifyName;//通知用户需要交易验证的方式
        public String payMethod;//支付方式
        public String payOpenVerify;
        public String bankId;

        /**
         * Returns at once on null, so callers may pass an optional target without checking it.
         */
        public void jsonPutObj(JSONObject jsonObj) {
            if (jsonObj == null) {
                return;
            }
            JSONObject jsonInfo = new JSONObject();
            LogicUtil.jsonPut(jsonInfo, "verifyStrategy", verifyStrategy);
            LogicUtil.jsonPut(jsonInfo, "verifyType", verifyType);
            LogicUtil.jsonPut(jsonInfo, "needVerifyNumber", needVerifyNumber);
            LogicUtil.jsonPut(jsonInfo, "nowVerifyNumber", nowVerifyNumber);
            LogicUtil.jsonPut(jsonInfo, "systemReturnVerifyName", systemReturnVerifyName);
            LogicUtil.jsonPut(jsonInfo, "payMethod", payMethod);
            LogicUtil.jsonPut(jsonInfo, "payOpenVerify", payOpenVerify);
            LogicUtil.jsonPut(jsonInfo, "bankId", bankId);
            // Runs after the plain fields, so the payMethod put here comes after the field value
            // written above.
            if (PayData.selectPartialCombinePay()) {
                LogicUtil.jsonPut(jsonInfo, "payMethod", "balanceCombinePay");
                // Any Card as the current chooser is reported as bindQuick; any other chooser
                // reports the original payMethod field, which may be null.
                if (PayData.nowPayChooser instanceof Card) {
                    LogicUtil.jsonPut(jsonInfo, "combinePayMethod", "bindQuick");
                } else {
                    LogicUtil.jsonPut(jsonInfo, "combinePayMethod", payMethod);
                }
            }
            // The nested object is attached only after all keys are set, so it carries the
            // combine-pay changes.
            LogicUtil.jsonPut(jsonObj, "riskVerifyDataCollectInfo", jsonInfo);
        }
    }
}
