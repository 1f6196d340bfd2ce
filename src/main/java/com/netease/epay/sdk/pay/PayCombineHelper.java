/*
 * Runs the combined-payment flow for a chosen payment source. It first requests the combine pay
 * methods for the current balance or wallet balance. It then stores the returned cards, balance
 * and quick-pay id in static PayData fields. Next it requests the combined amount and passes
 * control to a caller-supplied action or to the paying activity. updatePayBalanceCombineFragment
 * reads the combineQuickPayId that showPayBalanceCombineFragment stores, so it can be called again
 * on its own to refresh the amount. When data is missing, the case is reported to Sentry and the
 * flow stops without calling the action.
 */
package com.netease.epay.sdk.pay;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.biz.EpayBalanceCombineAmountBiz;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class PayCombineHelper {
    public static void showPayBalanceCombineFragment(final FragmentActivity fragmentHost, final IPayChooser iPayChooser,
                                                     final Runnable action) {
        // With neither balance loaded there is nothing to combine, so the request is never sent
        // and the action never runs.
        if (PayData.balanceInfo == null && PayData.walletBalanceInfo == null) {
            ExceptionUtil.uploadSentry("EP1973", "组合支付 balanceInfo is null");
            return;
        }
        JSONObject params = new JsonBuilder().build();
        if (PayData.balanceInfo != null) {
            LogicUtil.jsonPut(params, "balanceAmount", PayData.balanceInfo.amount);
        }
        if (PayData.walletBalanceInfo != null) {
            LogicUtil.jsonPut(params, "walletBalanceAmount", PayData.walletBalanceInfo.amount);
        }
        // payType is sent only for pre-authorisation; other pay types leave it out of the request.
        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(params, "payType", BaseData.payType);
        }
        // A wallet-balance chooser uses the wallet combine endpoint, and every other chooser,
        // including a BalanceInfo, uses the quick-pay endpoint.
        HttpClient.startRequest(iPayChooser instanceof HomeData.WalletBalanceInfo ? "get_wallet_combine_pay_method.htm" : "get_quickpay_pay_method.htm", params, true, fragmentHost,
                new NetCallback<HomeData>() {
                    @Override
                    public void success(FragmentActivity fragmentHost, HomeData homeData) {
                        if (homeData == null) {
                            return;
                        }
                        // A plain balance chooser must get at least one card back to combine with,
                        // or the flow stops here.
                        if (iPayChooser instanceof BalanceInfo && (homeData.cardInfos == null || homeData.cardInfos.size() == 0)) {
                            ExceptionUtil.uploadSentry("EP1971", "余额组合支付 cardInfos is null");
                            return;
                        }
                        // A wallet chooser may go on without cards only when PayData.balanceInfo
                        // is set, so the wallet can be combined with that balance.
                        if (iPayChooser instanceof HomeData.WalletBalanceInfo && (homeData.cardInfos == null || homeData.cardInfos.size() == 0) && PayData.balanceInfo == null) {
                            ExceptionUtil.uploadSentry("EP1979", "钱包组合支付 cardInfos is null");
                            return;
                        }
                        // This is stored even when null or empty, which happens only in the
                        // wallet-plus-balance case allowed above.
                        PayData.combineCardInfos = homeData.cardInfos;
                        if (homeData.balanceInfo != null) {
                            // A balance in the response wins over the cards, and the quick-pay id
                            // is cleared so the amount step does not reuse a card id from an
                            // earlier run.
                            PayData.combineBalanceInfo = homeData.balanceInfo;
                            PayData.combineQuickPayId = null;
                        } else {
                            // Without a balance in the response, the first returned card's
                            // quick-pay id becomes the combine source. With no cards, which is
                            // possible only for a wallet chooser while PayData.balanceInfo is set,
                            // no card id is used, since the guards above return for every other
                            // empty case.
                            PayData.combineQuickPayId = homeData.cardInfos == null || homeData.cardInfos.isEmpty()
                                    ? null : homeData.cardInfos.get(0).getBankQuickPayId();
                        }
                        // The chooser is recorded only after the response passes every guard, so a
                        // rejected response leaves the previous chooser in place.
                        PayData.nowPayChooser = iPayChooser;
                        updatePayBalanceCombineFragment(fragmentHost, action);
                    }
                });
    }

    /**
     * Requests the combined amount using the stored combineQuickPayId, which is null when a
     * balance is the combine source.
     */
    public static void updatePayBalanceCombineFragment(final FragmentActivity fragmentHost, final Runnable action) {
        // The amount step needs at least one of the two balances.
        if (PayData.balanceInfo == null && PayData.walletBalanceInfo == null) {
            ExceptionUtil.uploadSentry("EP1974", "组合支付 balanceInfo is null");
            return;
        }
        new EpayBalanceCombineAmountBiz().execute(fragmentHost, PayData.combineQuickPayId,
                new NetCallback<GetPayAmount>() {
                    @Override
                    public void success(FragmentActivity fragmentHost, GetPayAmount getPayAmount) {
                        // initAmountData runs before amount is read into
                        // PayData.combineGetPayAmount.
                        getPayAmount.initAmountData();
                        PayData.combineGetPayAmount = getPayAmount.amount;
                        // A non-null action takes priority. Without one, only a PayingActivity
                        // host can continue to the verify step, and any other host is reported.
                        if (action != null) {
                            action.run();
                        } else if (fragmentHost instanceof PayingActivity) {
                            ((PayingActivity) fragmentHost).gotoCurrentPayByQueryVerifyItem();
                        } else {
                            ExceptionUtil.uploadSentry("EP1981", "当前页面类型不符合预期");
                        }
                    }
                });
    }
}
