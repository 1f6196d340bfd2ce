/*
 * Requests the payable amount for a combined payment from get_pay_amount.htm, with parameters
 * built from the shared PayData selection. A wallet-balance chooser sends the wallet combine
 * method, with "balance" when there is no card or "quickpay" when there is one, plus both balance
 * amounts. Any other chooser sends a plain balance combine with its balance amount. Both cases add
 * the card id, a pre-auth payType and password-free info.
 */
package com.netease.epay.sdk.pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

public class EpayBalanceCombineAmountBiz {
    /**
     * The result arrives only through callback, as HttpClient handles it.
     */
    public void execute(FragmentActivity activity, String cardId, NetCallback callback) {
        HttpClient.startRequest("get_pay_amount.htm", prepareParams(cardId), false, activity, callback);
    }

    /**
     * Protected so subclasses can change the parameters. Example: a wallet chooser with cardId ""
     * gives combinePayMethod "balance", and with "c1" gives "quickpay". A missing balance object
     * just leaves out its amount key.
     */
    protected JSONObject prepareParams(String cardId) {
        JSONObject paramsJson = new JsonBuilder().build();
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            LogicUtil.jsonPut(paramsJson, "paymethod", "walletBalanceCombinePay");
            LogicUtil.jsonPut(paramsJson, "combinePayMethod", TextUtils.isEmpty(cardId) ? "balance" : "quickpay");
            HomeData.WalletBalanceInfo walletBalanceInfo = PayData.walletBalanceInfo;
            if (walletBalanceInfo != null) {
                LogicUtil.jsonPut(paramsJson, "walletBalanceAmount", walletBalanceInfo.amount);
            }
            BalanceInfo combineBalanceInfo = PayData.combineBalanceInfo;
            if (combineBalanceInfo != null) {
                LogicUtil.jsonPut(paramsJson, "balanceAmount", combineBalanceInfo.amount);
            }
        } else {
            LogicUtil.jsonPut(paramsJson, "paymethod", "balanceCombinePay");
            BalanceInfo balanceInfo = PayData.balanceInfo;
            if (balanceInfo != null) {
                LogicUtil.jsonPut(paramsJson, "balanceAmount", balanceInfo.amount);
            }
        }
        // Put in both branches, so a null cardId is still passed to jsonPut.
        LogicUtil.jsonPut(paramsJson, "cardId", cardId);

        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(paramsJson, "payType", BaseData.payType);
        }
        PayController.addPasswordFreePayInfo(paramsJson);
        return paramsJson;
    }
}
