/*
 * Loads the card list and limits for a deposit or withdraw session, stores them in shared static
 * holders, then opens DepositWithdrawActivity. execute picks the list endpoint from the business
 * type and, on success, fills BaseData and DWData. A withdraw goes straight to responseSucc. A
 * deposit first queries its quota, whose values, or an all-null bundle on failure, become the
 * activity's extras. responseSucc also picks the default card in
 * DepositWithdrawController.lastCheckIndex before starting the activity and finishing the calling
 * one.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.model.GetQuota;
import com.netease.epay.sdk.depositwithdraw.model.WalletCard;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class DepositWithdrawHomeRequest {

    /**
     * Calling activity: it hosts both requests, sends the broadcasts and is finished once the
     * deposit/withdraw screen starts.
     */
    private SdkActivity actv;
    /**
     * Optional card id that overrides the default first-card choice in responseSucc; empty or null
     * keeps index 0.
     */
    private String quickPayId;

    public DepositWithdrawHomeRequest(SdkActivity actv, String quickPayId) {
        this.actv = actv;
        this.quickPayId = quickPayId;
    }

    /**
     * Any argument may be null; the all-null bundle is what the failure paths pass on.
     */
    private Bundle getBundle(String totalQuota, String totalQuotaDesc, String restQuota, String restQuotaDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("totalQuota", totalQuota);
        bundle.putString("totalQuotaDesc", totalQuotaDesc);
        bundle.putString("restQuota", restQuota);
        bundle.putString("restQuotaDesc", restQuotaDesc);
        return bundle;
    }

    /**
     * Runs only for deposits, after the card list has loaded; onWallet is passed through from
     * execute.
     */
    private void queryDepositQuota(final boolean onWallet) {
        JSONObject json = new JsonBuilder().build();
        HttpClient.startRequest("get_charge_quota.htm", json, false, actv, new NetCallback<GetQuota>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
                // A failed quota query does not stop the flow: the screen still opens with null
                // quota extras, and true is returned from this handler.
                Bundle bundle = getBundle(null, null, null, null);
                responseSucc(bundle);
                return true;
            }

            @Override
            public void success(FragmentActivity dialog, GetQuota data) {
                Bundle bundle;
                // Missing data or a missing chargeQuota is treated like a failure, giving the same
                // all-null bundle.
                if (data == null || data.chargeQuota == null) {
                    bundle = getBundle(null, null, null, null);
                } else {
                    GetQuota.ChargeQuota chargeQuota = data.chargeQuota;
                    bundle = getBundle(chargeQuota.totalQuota, chargeQuota.totalQuotaDesc, chargeQuota.restQuota, chargeQuota.restQuotaDesc);
                }
                responseSucc(bundle);
            }
        }, onWallet);
    }

    private void responseSucc(Bundle bundle) {
        // Same broadcast action the card-list failure path sends, so it goes out before either
        // route leaves this request.
        LocalBroadcastManager.getInstance(actv).sendBroadcast(new Intent("com.netease.epay.sdk.pay.start"));
        // Reset first so the no-cards case leaves -1, the value meaning no card is preselected.
        DepositWithdrawController.lastCheckIndex = -1;
        if (Card.hasCards()) {

            /*
             * 存、提界面的上次选卡默认选第一张，如果传入quickPayId则优先选择对应的卡
             */
            DepositWithdrawController.lastCheckIndex = 0;
            if (!TextUtils.isEmpty(quickPayId)) {
                for (int i = 0; i < Card.cardsLength(); i++) {
                    // Matches by position. With cards A, B and C, and quickPayId equal to B's id,
                    // the index becomes 1; with no match it stays 0.
                    if (quickPayId.equals(Card.getSelectedCardBankQuickPayId(i))) {
                        DepositWithdrawController.lastCheckIndex = i;
                        break;
                    }
                }
            }

            // An unusable pick does not fall back to another card. If B above is unusable, the
            // index becomes -1, not 0.
            if (!Card.isSelectedCardUsable(DepositWithdrawController.lastCheckIndex))
                DepositWithdrawController.lastCheckIndex = -1;
        }

        Intent intent = new Intent(actv, DepositWithdrawActivity.class);
        // If a DepositWithdrawActivity is already in the task, the activities above it are cleared
        // instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Withdraw passes null here, so the activity gets no quota extras.
        if (bundle != null)
            intent.putExtras(bundle);
        actv.startActivity(intent);
        // Finishing the caller leaves DepositWithdrawActivity in its place rather than on top of
        // it.
        actv.finish();
    }

    public void execute() {
        JSONObject json = new JsonBuilder().addBizType().build();
        String url = "";
        // Business type 2 is deposit and 3 is withdraw; any other type leaves url empty.
        if (CoreData.biz.type() == 2)//存
            url = "get_charge_quickPay_list.htm";
        else if (CoreData.biz.type() == 3) // 提现
            url = "get_withdraw_quickPay_list.htm";
        // 钱包模式或非epay App时显示loading
        final boolean onWallet = CoreData.isOnWalletMode || !AppUtils.isEpayApp(actv);
        HttpClient.startRequest(url, json, true, actv, new NetCallback<WalletCard>() {

            @Override
            public boolean parseFailureBySelf(NewBaseResponse result) {
                // Broadcast before error handling, mirroring responseSucc; DWHomeErrorDeal's
                // return value becomes this handler's result.
                LocalBroadcastManager.getInstance(actv).sendBroadcast(new Intent("com.netease.epay.sdk.pay.start"));
                return DWHomeErrorDeal.newInstance().deal(actv, result);
            }

            @Override
            public void onUnhandledFail(FragmentActivity dialog, NewBaseResponse result) {
                // After the default handling, the server's retcode and retdesc are forwarded to
                // the registered "dw" controller as a BaseEvent, if one exists.
                super.onUnhandledFail(dialog, result);
                DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                if (controller != null)
                    controller.deal(new BaseEvent(result.retcode, result.retdesc, actv));
            }

            @Override
            public void success(FragmentActivity dialog, WalletCard data) {
                // These statics are read later by the pay screens, for example withdrawHandFee and
                // the fee texts in PayFragment.
                BaseData.cardInfos = data.cardInfos;
                DWData.note = data.note;
                // Amount strings are converted to BigDecimal here so later code compares and
                // displays exact decimals.
                DWData.minAmount = LogicUtil.getBigDecimalFromString(data.minAmount);
                DWData.canWithdrawAmount = LogicUtil.getBigDecimalFromString(data.canWithdrawAmount);
                DWData.limitPerDeal = LogicUtil.getBigDecimalFromString(data.limitPerDeal);
                DWData.withdrawHandFee = LogicUtil.getBigDecimalFromString(data.handleFee);

                DWData.validateType = data.validateType;
                // The literal is on the left, so a null validateType gives false instead of
                // throwing.
                BaseData.hasShortPwd = "shortPwd".equals(DWData.validateType);
                BaseData.accountMobile = data.mobilePhone;

                DWData.withdrawEpayAppGuideInfo = data.withdrawEpayAppGuideInfo;
                DWData.withdrawPopInfo = data.withdrawPopInfo;

                if (CoreData.biz.type() == 3) { // 提现不需要查询额度
                    responseSucc(null);
                } else {
                    queryDepositQuota(onWallet);
                }
            }
        }, onWallet);
    }
}
