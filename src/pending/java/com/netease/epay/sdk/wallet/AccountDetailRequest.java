/*
 * Fetches balance details for the wallet type named by the hosting activity's intent and opens the
 * matching detail screen. The constructor reads the "channel" extra, and execute uses it to choose
 * an endpoint and one of three callbacks. On success a callback stores the parsed model in a
 * static WalletData field, starts its detail activity and finishes the requesting one. A null body
 * or an unhandled failure goes to onFail instead, which closes the screen and passes the response
 * code and description to the registered wallet controller.
 */
package com.netease.epay.sdk.wallet;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;
import com.netease.epay.sdk.wallet.model.MarketAccountDetail;
import com.netease.epay.sdk.wallet.ui.AccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.MarketAccountDetailActivity;

import org.json.JSONObject;

/**
 * 获取钱包余额等信息
 */
public class AccountDetailRequest {

    private SdkActivity activity;
    private int channel;

    public AccountDetailRequest(SdkActivity act) {
        activity = act;
        // Defaults to 0, equal to WalletController.CHANNEL_EPAY, so an intent without the extra
        // takes the main.htm branch in execute.
        channel = act.getIntent().getIntExtra("channel", 0);
    }
    // 针对biz=epay的请求
    private NetCallback<AccountDetail> listener = new NetCallback<AccountDetail>() {

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            super.onUnhandledFail(activity, response);
            // The base handler runs first; onFail then closes the screen and reports the failure
            // to the wallet controller.
            onFail(activity, response);
        }

        @Override
        public void success(FragmentActivity activity, AccountDetail accountDetail) {
            if (accountDetail == null) {
                // A success with no body is turned into a failure with a fixed code, so the
                // controller still receives an exit event.
                onFail(activity, new NewBaseResponse<>("FC1903", "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa"));
                return;
            }
            // Stored statically because the detail activity is started with an empty intent and
            // reads its data from WalletData.
            WalletData.accountDetail = accountDetail;
            Intent halfIntent = new Intent(activity, AccountDetailActivity.class);
            activity.startActivity(halfIntent);
            // The requesting screen is closed so only the detail screen remains.
            activity.finish();
        }

    };
    // 针对biz=CBG的请求
    private NetCallback<CBGAccountDetail> cbgListener = new NetCallback<CBGAccountDetail>() {

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            super.onUnhandledFail(activity, response);
            onFail(activity, response);
        }

        @Override
        public void success(FragmentActivity activity, CBGAccountDetail cbgAccountDetail) {
            if (cbgAccountDetail == null) {
                onFail(activity, new NewBaseResponse<>("FC1903", "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa"));
                return;
            }
            // Same pattern as the epay callback, but fills the CBG slot in WalletData and opens
            // the CBG detail screen.
            WalletData.cbgAccountDetail = cbgAccountDetail;
            Intent halfIntent = new Intent(activity, CBGAccountDetailActivity.class);
            activity.startActivity(halfIntent);
            activity.finish();
        }

    };
    // 针对 MARKET 的请求
    private NetCallback<MarketAccountDetail> marketListener = new NetCallback<MarketAccountDetail>() {
        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            super.onUnhandledFail(activity, response);
            onFail(activity, response);
        }

        @Override
        public void success(FragmentActivity activity, MarketAccountDetail marketAccountDetail) {
            if (marketAccountDetail == null) {
                onFail(activity, new NewBaseResponse<>("FC1903", "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa"));
                return;
            }
            // Fills the market slot in WalletData and opens the market detail screen.
            WalletData.marketAccountDetail = marketAccountDetail;
            Intent halfIntent = new Intent(activity, MarketAccountDetailActivity.class);
            activity.startActivity(halfIntent);
            activity.finish();
        }

    };

    /**
     * 失败回调
     *
     * @param activity
     * @param response
     */
    private void onFail(FragmentActivity activity, NewBaseResponse response) {
        // finish is skipped when the activity is null or already finishing, but the controller
        // event below is sent in either case.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // If no controller is registered under "wallet", the failure is dropped without further
        // action.
        WalletController controller = (WalletController) ControllerRouter.getController("wallet");
        if (controller != null) {
            // Reads retcode and retdesc directly, so response must be non-null here.
            controller.deal(new BaseEvent(response.retcode, response.retdesc, activity));
        }
    }

    /**
     * 根据channel判断执行针对三类账户的不同请求
     */
    public void execute() {
        JSONObject requestJson = new JsonBuilder().build();
        // Only the CBG channel adds walletType to the body, and MARKET sends the bare JSON. Every
        // other value, including CHANNEL_BANK_MANAGER, falls through to main.htm.
        if (channel == WalletController.CHANNEL_CBG) {
            LogicUtil.jsonPut(requestJson, "walletType", "CBG_WALLET");
            HttpClient.startRequest("get_merchant_wallet_balance.htm", requestJson, true, activity, cbgListener);
        } else if (channel == WalletController.MARKET) {
            HttpClient.startRequest("get_market_balance.htm", requestJson, true, activity, marketListener);
        }else {
            HttpClient.startRequest("main.htm", requestJson, true, activity, listener);
        }
    }
}
