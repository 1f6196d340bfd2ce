/*
 * Builds and sends the verify-items request for a pay method described by a caller-supplied JSON
 * object, not by the current chooser. In partial combine pay, payMethod, balanceAmount and
 * combinePayMethod are copied from params. Otherwise the method is fixed to newQuickPay under both
 * key spellings. The face-promotion flag comes from PayData.newBindCardInfo, plus the balance in
 * partial combine pay, and quickPayId comes from params.
 */
package com.netease.epay.sdk.pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.NewBindCardInfo;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class PayMethodVerifyBiz {
    public void execute(FragmentActivity activity, JSONObject params, NetCallback callback) {
        HttpClient.startRequest("get_pay_method_verify_items.htm", prepareParams(params), false, activity, callback);
    }

    protected JSONObject prepareParams(JSONObject params) {
        JSONObject jsonObject = new JsonBuilder().build();

        if (jsonObject != null) {
            if (PayData.selectPartialCombinePay() && params != null) {
                // optString returns "" for a missing key, so absent fields are sent as empty
                // strings rather than left out.
                LogicUtil.jsonPut(jsonObject, "payMethod", params.optString("payMethod"));
                LogicUtil.jsonPut(jsonObject, "balanceAmount", params.optString("balanceAmount"));
                LogicUtil.jsonPut(jsonObject, "combinePayMethod", params.optString("combinePayMethod"));
            } else {
                LogicUtil.jsonPut(jsonObject, "payMethod", "newQuickPay");
                LogicUtil.jsonPut(jsonObject, "paymethod", "newQuickPay");
            }

            JSONObject payMethodRelateInfo = new JSONObject();
            // The match ignores case, but the value stored is always the literal "gateSignPay".
            if (params != null && "gateSignPay".equalsIgnoreCase(params.optString("payType"))) {
                LogicUtil.jsonPut(payMethodRelateInfo, "payType", "gateSignPay");
            }

            NewBindCardInfo newBindCardInfo = PayData.newBindCardInfo;
            boolean needFacePromotionFlag = newBindCardInfo != null && newBindCardInfo.needFacePromotion();
            // In partial combine pay the balance's flag is OR-ed in, so a new card with false and
            // a balance with true sends true.
            boolean needFacePromotion = needFacePromotionFlag;
            BalanceInfo balanceInfo = PayData.balanceInfo;
            // 组合支付时，余额也需要刷脸则一并上送
            if (PayData.selectPartialCombinePay() && balanceInfo != null) {
                needFacePromotion = needFacePromotionFlag || balanceInfo.needFacePromotion();
            }
            if (needFacePromotion) {
                LogicUtil.jsonPut(payMethodRelateInfo, "needFacePromotion", true);
            }

            LogicUtil.jsonPut(jsonObject, "payMethodRelateInfo", payMethodRelateInfo);
        }

        // Without params no quickPayId is sent; with params that lack the key, it is sent as "".
        if (params != null) {
            LogicUtil.jsonPut(jsonObject, "quickPayId", params.optString("quickPayId"));
        }
        return jsonObject;
    }
}
