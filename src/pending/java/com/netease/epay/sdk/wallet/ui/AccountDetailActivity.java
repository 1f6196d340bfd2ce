/*
 * Wallet home screen: it first renders balance, card count, red-packet count and the deposit
 * button from WalletData.accountDetail. It then reloads through a "main.htm" request whenever
 * isNeedRefresh is set. Reloads are triggered by onResume, pull-to-refresh and the
 * "epaysdk.wallet.refresh" broadcast. Each response is stored back into WalletData.accountDetail
 * and rendered through the same initView. onDestroy sends a "000000" event to the wallet
 * controller and clears subBizType.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.WalletData;

/**
 * 钱包主界面
 */

public class AccountDetailActivity extends SdkActivity implements View.OnClickListener {
    private View vBalanceHint;
    private View vBtnDeposit;
    private View vBtnWithdraw;
    private View vRedPaper;
    private View vBtnBank;
    private View vPayManager;

    private SwipeRefreshLayout swipeRefreshLayout;


    private String hintMsg = "";
    private String couponMainUrl;
    /**
     * Starts true, but onCreateSdkActivity clears it after rendering the cached data, so refresh()
     * only requests again after a pull, a broadcast or an explicit set.
     */
    public boolean isNeedRefresh = true;

    /**
     * Runs for the first render and after each successful response, re-binding views and listeners
     * each time. Only useable equal to "USEABLE" shows the amount at 35sp; any other value,
     * including null, shows the unavailable text at 28sp and reveals the hint icon.
     */
    private void initView(String balance, String cardCount, String redpaperCount, boolean allowCharge, String useable) {
        vBalanceHint = findViewById(R.id.ivBalanceHint);
        vBtnDeposit = findViewById(R.id.btn_deposit);
        vBtnWithdraw = findViewById(R.id.btn_withdraw);
        vRedPaper = findViewById(R.id.rl_redpaper);
        vBtnBank = findViewById(R.id.rl_item_bankcard);
        vPayManager = findViewById(R.id.rl_paymanage);
        vBalanceHint.setOnClickListener(this);
        vBtnDeposit.setOnClickListener(this);
        vBtnWithdraw.setOnClickListener(this);
        vRedPaper.setOnClickListener(this);
        vBtnBank.setOnClickListener(this);
        vPayManager.setOnClickListener(this);

        if ("USEABLE".equals(useable)) {
            ((TextView) findViewById(R.id.tvBalanceAmount)).setTextSize(35);
            ((TextView) findViewById(R.id.tvBalanceAmount)).setText(balance);
            vBalanceHint.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tvBalanceAmount)).setTextSize(28);
            ((TextView) findViewById(R.id.tvBalanceAmount)).setText("余额不可用");
            vBalanceHint.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tvCardsCount)).setText(cardCount.startsWith("0") ? "" : cardCount + "张");
        ((TextView) findViewById(R.id.tvRedPapersCount)).setText(redpaperCount.startsWith("0") ? "" : redpaperCount + "个");
        vBtnDeposit.setVisibility(allowCharge ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == vBalanceHint) {// 余额不可用
            LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(hintMsg), this);
        } else if (v == vBtnDeposit) {// 充值
            // Deposit and withdraw use the same route and JSON, and only CoreData.biz tells them
            // apart, so it must be set before routing.
            CoreData.biz = BizType.BIZ_DEPOSIT;
            ControllerRouter.route("dw", AccountDetailActivity.this, ControllerJsonBuilder.getDepositWithdrawJson(true), null);
        } else if (v == vBtnWithdraw) {// 提现
            CoreData.biz = BizType.BIZ_WITHDRAW;
            ControllerRouter.route("dw", AccountDetailActivity.this, ControllerJsonBuilder.getDepositWithdrawJson(true), null);
        } else if (v == vRedPaper) {// 红包卡券
            Intent intent = new Intent(AccountDetailActivity.this, RedPaperActivity.class);
            // couponMainUrl holds the value from the latest response, or the cached detail if no
            // response has arrived.
            intent.putExtra("key_redpaper_url", couponMainUrl);
            startActivity(intent);
        } else if (v == vBtnBank) {// 银行卡
            WalletBankCardHomeActivity.launch(AccountDetailActivity.this, false);
        } else if (v == vPayManager) {// 支付管理
            JumpUtil.go2Activity(AccountDetailActivity.this, WalletPayManagerActivity.class, new Bundle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and cleared to null in onDestroy.
        BaseData.subBizType = "epayWallet";
        super.onCreate(savedInstanceState);
        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("epaysdk.wallet.refresh");
        H2.a_2.b(getApplicationContext()).c(refreshReceiver, filter);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_account_detail);
        CoreData.isOnWalletMode = true;
        String balance = null;
        String useable = null;
        // 赋值,或刷新
        String cardCount;
        String redpaperCount;
        boolean isAllowCharge;

        // When balanceInfo is null, balance and useable stay null, so the unavailable state shows
        // with a null hint message and a sentry event is uploaded.
        AccountDetail detail = WalletData.accountDetail;
        if (detail.balanceInfo != null) {
            balance = detail.balanceInfo.amount;
            useable = detail.balanceInfo.useable;
            hintMsg = detail.balanceInfo.msg;

        } else {
            ExceptionUtil.uploadSentry("EP0031_P");
            hintMsg = null;
        }
        cardCount = detail.cardCount;
        redpaperCount = detail.hongbaoCount;
        couponMainUrl = detail.couponMainUrl;
        isAllowCharge = detail.isAllowCharge;
        initView(balance, cardCount, redpaperCount, isAllowCharge, useable);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        // A pull sets the flag before calling refresh(), so it always sends a request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNeedRefresh = true;
                refresh();
            }

        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.epaysdk_button_bg));

        isNeedRefresh = false;
        // 是否展示红包卡券入口
        if (!SharedPreferencesUtil.readBoolean(this, "epaysdk_wallet_need_redpaper_inter", true)) {
            findViewById(R.id.rl_redpaper).setVisibility(View.GONE);
        }
    }

    NetCallback<AccountDetail> homeCallback = new NetCallback<AccountDetail>() {
        @Override
        public void onResponseArrived() {
            // Stops the spinner when a response arrives, before success handling.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void success(FragmentActivity fragment, AccountDetail response) {
            WalletData.accountDetail = response;
            // balanceInfo may be missing here, as in the first render.
            initView(response.balanceInfo != null ? response.balanceInfo.amount : null, response.cardCount, response.hongbaoCount, response.isAllowCharge, response.balanceInfo != null ? response.balanceInfo.useable : null);
            couponMainUrl = response.couponMainUrl;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        H2.a_2.b(getApplicationContext()).e(refreshReceiver);

        // 通知钱包流程结束
        WalletController walletController = (WalletController) ControllerRouter.getController("wallet");
        if (walletController != null) {
            walletController.deal(new BaseEvent("000000", null, this));
        }
        BaseData.subBizType = null;
    }

    @Override
    protected void onResume() {
        // refresh() runs before super.onResume and does nothing unless the flag is set.
        refresh();
        super.onResume();
    }

    /**
     * The flag is checked and cleared inside the lock, so concurrent calls start at most one
     * request each time it is set. The spinner is started only if a pull has not already started
     * it.
     */
    void refresh() {
        synchronized (this) {
            if (isNeedRefresh) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                HttpClient.startRequest("main.htm", new JsonBuilder().build(), false, this, homeCallback, false);
                isNeedRefresh = false;
            }
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored. While the screen is in the background, only the flag is
            // set, and onResume then performs the refresh.
            if (intent != null && "epaysdk.wallet.refresh".equals(intent.getAction())) {
                isNeedRefresh = true;
                if (!isBackground) {
                    refresh();
                }
            }
        }
    };
}
