/*
 * Shows a market wallet's balance, starting from the detail cached in WalletData and reloading it
 * from the server only after a refresh or card-added local broadcast. There is no pull-to-refresh:
 * the receiver is the only place that sets isNeedRefresh, and refresh clears it once the request
 * is sent. A successful reload updates the shared cache and redraws only the amount and the
 * withdraw state, while entry visibility is decided once at creation. setBalanceAmount reports
 * missing data through an error code instead of drawing.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.util.WalletDATrackUtil;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.WalletData;
import com.netease.epay.sdk.wallet.model.MarketAccountDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class MarketAccountDetailActivity extends SdkActivity implements View.OnClickListener {

    private static final String MY_MARKET_WALLET = "my_market_wallet";

    /**
     * Comes from the WalletData cache in onCreate and is replaced by each successful reload.
     */
    private MarketAccountDetail accountDetail;

    private TextView tvMoney;
    private TextView btnWithdraw;
    private TextView tvBankCardList;
    private TextView tvBillList;
    private TextView tvOnlineService;
    private TextView tvHelpCenter;
    private TextView tvSetting;

    /**
     * Defaults to false, so resuming does nothing until a broadcast arrives.
     */
    private boolean isNeedRefresh;

    /**
     * Unlike the other wallet screen, this shows no spinner and sends only the default request
     * body.
     */
    private void refresh() {
        if (!isNeedRefresh) {
            return;
        }
        JSONObject json = new JsonBuilder().build();
        HttpClient.startRequest("get_market_balance.htm", json, false, this, new NetCallback<MarketAccountDetail>() {
            @Override
            public void success(FragmentActivity call, MarketAccountDetail result) {
                WalletData.marketAccountDetail = result;
                accountDetail = result;
                setBalanceAmount();
            }
        }, false);
        isNeedRefresh = false;
    }

    /**
     * Turns "1234.5" into "1,234.50" and enables withdraw only for a strictly positive balance;
     * "0" leaves it disabled.
     */
    private void setBalanceAmount() {
        if (accountDetail == null || TextUtils.isEmpty(accountDetail.balanceAmount)) {
            // A missing detail or empty amount uploads this code and leaves the amount and button
            // as they are.
            ExceptionUtil.uploadSentry("EP0030_P");
            return;
        }
        BigDecimal balanceAmount = LogicUtil.getBigDecimalFromString(accountDetail.balanceAmount);
        btnWithdraw.setEnabled(balanceAmount.compareTo(new BigDecimal(0)) == 1);
        DecimalFormat df = new DecimalFormat("#,##0.00");
        tvMoney.setText(df.format(balanceAmount));
    }

    // Pads the currency label down so it lines up with the top of the amount's glyphs
    private void setMoneyTypePadding() {
        if (tvMoney.getPaint() == null || tvMoney.getPaint().getFontMetricsInt() == null) {
            return;
        }
        Paint.FontMetricsInt fm = tvMoney.getPaint().getFontMetricsInt();
        // top and ascent are both negative offsets above the baseline with top ≤ ascent, so this
        // is never negative; for example, a top of -60 and an ascent of -52 give 8 px.
        int padding = fm.ascent - fm.top;
        TextView tvMoneyType = findViewById(R.id.tvMoneyType);
        tvMoneyType.setPadding(0, padding, 0, 0);
    }

    private void trackData(String value) {
        WalletDATrackUtil.trackCommonData(value, "marketWallet", "myWallet", null);
    }

    @Override
    public void onClick(View v) {
        if (v == tvBankCardList) {
            trackData("bankClick");
            startActivity(new Intent(this, WalletBankCardHomeActivity.class));
        } else if (v == btnWithdraw) {
            trackData("withdrawClick");
            CoreData.biz = BizType.BIZ_WITHDRAW;
            // Sets the business type before routing so the flow runs as a withdrawal; no balance
            // info is passed here.
            ControllerRouter.route("dw", this, ControllerJsonBuilder.getDepositWithdrawJson(true), null);
        } else if (v == tvSetting) {
            trackData("managementClick");
            Bundle paramBundle = new Bundle();
            paramBundle.putBoolean("showModifyPwdHint", false);
            JumpUtil.go2Activity(this, WalletPayManagerActivity.class, paramBundle);
        } else if (v == tvHelpCenter) {
            trackData("helpClick");
            WebViewActivity.launch(this, BaseData.helpMainUrl);
        } else if (v == tvOnlineService) {
            trackData("serviceClick");
            WebViewActivity.launch(this, BaseData.onlineCustomerServiceUrl);
        } else if (v == tvBillList) {
            trackData("detailClick");
            WebViewActivity.launch(this, accountDetail.h5AccountDetail, true, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and cleared in onDestroy.
        BaseData.subBizType = "marketAccountWallet";

        accountDetail = WalletData.marketAccountDetail;

        // Paired with the removal in onDestroy.
        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        super.onCreate(savedInstanceState);

        // Either action marks the cached balance as stale.
        IntentFilter intentFilter = new IntentFilter("epaysdk.wallet.refresh");
        intentFilter.addAction("com.netease.epay.sdk.add.card.suc");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {

        trackData("enter");
        CoreData.isOnWalletMode = true;

        setContentView(R.layout.epaysdk_actv_market_account_detail);

        tvMoney = findViewById(R.id.tvMoney);
        // Must follow the tvMoney lookup, because the padding is taken from that view's font
        // metrics.
        setMoneyTypePadding();
        btnWithdraw = findViewById(R.id.btnWithdraw);
        tvBankCardList = findViewById(R.id.tvBankCardList);
        tvBillList = findViewById(R.id.tvBillList);
        tvOnlineService = findViewById(R.id.tvOnlineService);
        tvHelpCenter = findViewById(R.id.tvHelpCenter);
        tvSetting = findViewById(R.id.tvSetting);

        // Decided once from the cached detail; refresh does not recompute these.
        tvBillList.setVisibility(TextUtils.isEmpty(accountDetail.h5AccountDetail) ? View.GONE : View.VISIBLE);
        tvOnlineService.setVisibility(TextUtils.isEmpty(BaseData.onlineCustomerServiceUrl) ? View.GONE : View.VISIBLE);
        tvHelpCenter.setVisibility(TextUtils.isEmpty(BaseData.helpMainUrl) ? View.GONE : View.VISIBLE);

        // Shows the cached balance straight away; later broadcasts bring fresher data.
        setBalanceAmount();

        tvBankCardList.setOnClickListener(this);
        tvBillList.setOnClickListener(this);
        tvOnlineService.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvHelpCenter.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registration so broadcasts stop reaching a destroyed screen.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        WalletController controller = (WalletController) ControllerRouter.getController("wallet");
        if (controller != null) {
            // When a wallet controller is registered, it gets a "000000" event with this activity
            // as the screen closes.
            controller.deal(new BaseEvent("000000", null, this));
        }
        BaseData.subBizType = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only when a broadcast set the flag while the screen was in the background.
        refresh();
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set first because refresh returns without it; in the background the
            // fetch waits for onResume.
            isNeedRefresh = true;
            if (!isBackground) {
                refresh();
            }
        }
    };
}
