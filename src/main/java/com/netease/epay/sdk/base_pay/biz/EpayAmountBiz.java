/*
 * Requests the amount to pay for one selected pay method from get_pay_amount.htm. prepareParams
 * turns the chooser's runtime type into a paymethod code. It then reshapes that code for partial
 * combined payment, adds the pre-auth pay type and marks the password-free coupon scene. The
 * response goes straight to the caller's NetCallback.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.ISupportPasswdFreePay;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.AbroadUnionPayInfo;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.FirstBindCardInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.NewBindCardInfo;
import com.netease.epay.sdk.base_pay.model.SplitInfo;
import com.netease.epay.sdk.base_pay.model.SplitLargeAmountInfo;
import com.netease.epay.sdk.base_pay.model.WechatPayInfo;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class EpayAmountBiz {

    public void execute(FragmentActivity act, IPayChooser payChooser, NetCallback callback) {

        JSONObject params= prepareParams(payChooser);
        HttpClient.startRequest("get_pay_amount.htm", params, false, act, callback);
    }

    /**
     * The instanceof checks run top to bottom and the first match wins, so their order decides the
     * code when a chooser matches several types. A null chooser or an unlisted type falls through
     * to "quickpay", the code a Card gets, but without a cardId.
     */
    protected JSONObject prepareParams(IPayChooser payChooser) {
        JSONObject params = new JsonBuilder().build();
        if (payChooser instanceof Card) {
            LogicUtil.jsonPut(params, "paymethod", "quickpay");
            LogicUtil.jsonPut(params, "cardId", ((Card) payChooser).getBankQuickPayId());
        } else if (payChooser instanceof HomeData.WalletBalanceInfo) {
            LogicUtil.jsonPut(params, "paymethod", "walletBalance");
        } else if (payChooser instanceof BalanceInfo) {
            LogicUtil.jsonPut(params, "paymethod", "balance");
        } else if (payChooser instanceof HomeData.PasswdFreePayInfo) {
            LogicUtil.jsonPut(params, "paymethod", "passwdFreePay");
        } else if (payChooser instanceof FirstBindCardInfo) {
            LogicUtil.jsonPut(params, "paymethod", "first_add_card");
        } else if (payChooser instanceof NewBindCardInfo) {
            LogicUtil.jsonPut(params, "paymethod", "add_new_card");
        } else if (payChooser instanceof WechatPayInfo) {
            LogicUtil.jsonPut(params, "paymethod", "wxPay");
        } else if (payChooser instanceof SplitInfo) {
            LogicUtil.jsonPut(params, "paymethod", "splitPay");
        } else if (payChooser instanceof SplitLargeAmountInfo) {
            LogicUtil.jsonPut(params, "paymethod", "splitLargeAmountPay");
        } else if (payChooser instanceof HomeData.EbankInfo.Ebank || payChooser instanceof HomeData.EbankInfo.EbankListItem) {
            LogicUtil.jsonPut(params, "paymethod", "ebank");
        } else if (payChooser instanceof AbroadUnionPayInfo) {
            LogicUtil.jsonPut(params, "paymethod", "abroadPay");
        } else {
            LogicUtil.jsonPut(params, "paymethod", "quickpay");
        }

        // In partial combined payment, the single paymethod key is dropped and
        // PayData.jsonPutPartialCombinePayMethod writes the method together with the balance
        // deduction amount. For example, a Card's "quickpay" is passed along with
        // BaseData.balanceDeductionAmount.
        if (PayData.selectPartialCombinePay()) { // 部分组合支付
            String payMethodForPartialCombinePay = params.optString("paymethod");
            params.remove("paymethod");
            PayData.jsonPutPartialCombinePayMethod(params, payMethodForPartialCombinePay, BaseData.balanceDeductionAmount);
        }

        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(params, "payType", BaseData.payType);
        }

        // The coupon scene is set only when three things hold: the chooser implements the
        // passwd-free interface, it reports support right now, and the global single passwd-free
        // switch is not disabled.
        if (payChooser instanceof ISupportPasswdFreePay && !BaseData.disableSinglePasswdFreePay
                && ((ISupportPasswdFreePay) payChooser).supportPasswdFreePay()) {
            LogicUtil.jsonPut(params, "couponScene", "passwordFreePay");
        }
        return params;
    }
}
