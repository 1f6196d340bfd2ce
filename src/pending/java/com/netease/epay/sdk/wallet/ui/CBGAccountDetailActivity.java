/*
 * Shows a wallet's balance screen, starting from the account detail cached in WalletData and
 * reloading it from the server. A reload happens on a pull-down gesture, or when a refresh or
 * card-added local broadcast arrives: at once if the screen is in the foreground, otherwise on the
 * next onResume. The isNeedRefresh flag gates every reload, so an ordinary resume reuses the
 * cached data. A successful reload updates both the shared cache and the local field, then
 * re-renders everything through initContent. Hiding amounts is a toggle kept in shared
 * preferences, and clicks are dispatched by comparing the clicked view against each field.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.WalletData;
import com.netease.epay.sdk.wallet.WalletNoteWindow;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class CBGAccountDetailActivity extends SdkActivity implements View.OnClickListener {

    private ImageView ivSmallEye;
    private TextView tvName;
    private TextView tvVerifyTag;
    private TextView tvMoney;
    private TextView tvCanWithdrawAmount;
    private TextView tvInspectAmount;
    private TextView tvMoneyType;
    private View vExplain;
    private TextView btnWithdraw;
    private TextView tvBankCardList;
    private TextView tvBillList;
    private TextView tvOnlineService;
    private TextView tvHelpCenter;
    private TextView tvSetting;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts as the WalletData cache; when it is null, initContent closes the screen instead of
     * rendering.
     */
    private CBGAccountDetail accountDetail;
    /**
     * Taken from accountDetail in initContent; setAmount and the withdraw and explain clicks read
     * it, so initContent must have run first.
     */
    private CBGAccountDetail.CBGBalanceInfo balanceInfo;

    private WalletNoteWindow noteWindow;
    /**
     * Read from shared preferences in onCreate and written back on every eye-icon toggle, so the
     * choice survives restarts.
     */
    private boolean isHideAmount;
    /**
     * Starts false so the first onResume after creation shows cached data without a network call;
     * set true by pull-to-refresh or the broadcast receiver.
     */
    private boolean isNeedRefresh = false;

    /**
     * Replaces all three amounts at once when hiding is on.
     */
    private final String amountMask = "****";
    private final String KEY_IS_HIDE_AMOUNT = "KEY_IS_HIDE_AMOUNT";

    /**
     * Renders every data-dependent view from accountDetail; it is called at creation and again
     * after each successful reload, so it must set both visible and gone states.
     */
    private void initContent() {
        if (accountDetail == null) {
            this.finish();
            return;
        }
        balanceInfo = accountDetail.balanceInfo;

        // The masked real name and verified tag appear only for identified accounts; otherwise
        // both are removed from layout.
        if (accountDetail.identified) {
            tvVerifyTag.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(getString(R.string.epaysdk_somebodys_wallet, accountDetail.maskRealName));
        } else {
            tvVerifyTag.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
        }

        setAmount();

        // The explain icon appears only when there is note text to show in the popup.
        vExplain.setVisibility(TextUtils.isEmpty(balanceInfo.walletNote) ? View.GONE : View.VISIBLE);
        // BigDecimal.compareTo returns -1, 0 or 1, so withdraw is enabled only for a strictly
        // positive amount: "12.50" gives 1 (enabled), while "0.00" gives 0 (disabled).
        btnWithdraw.setEnabled(LogicUtil.getBigDecimalFromString(balanceInfo.withdrawAmount).compareTo(new BigDecimal(0)) == 1);
        // Each entry is hidden when its target URL is empty, so a click never launches a page with
        // no address.
        tvBillList.setVisibility(TextUtils.isEmpty(accountDetail.h5AccountDetail) ? View.GONE : View.VISIBLE);
        tvOnlineService.setVisibility(TextUtils.isEmpty(BaseData.onlineCustomerServiceUrl) ? View.GONE : View.VISIBLE);
        tvHelpCenter.setVisibility(TextUtils.isEmpty(BaseData.helpMainUrl) ? View.GONE : View.VISIBLE);

    }

    private void initView() {
        tvName = findViewById(R.id.tvName);
        tvVerifyTag = findViewById(R.id.tvVerifyTag);
        tvMoney = findViewById(R.id.tvMoney);
        tvCanWithdrawAmount = findViewById(R.id.tvCanWithdrawAmount);
        tvInspectAmount = findViewById(R.id.tvInspectAmount);
        tvMoneyType = findViewById(R.id.tvMoneyType);
        ivSmallEye = findViewById(R.id.ivEye);
        vExplain = findViewById(R.id.ivExplain);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        tvBankCardList = findViewById(R.id.tvBankCardList);
        tvBillList = findViewById(R.id.tvBillList);
        tvOnlineService = findViewById(R.id.tvOnlineService);
        tvHelpCenter = findViewById(R.id.tvHelpCenter);
        tvSetting = findViewById(R.id.tvSetting);

        ivSmallEye.setOnClickListener(this);
        tvBankCardList.setOnClickListener(this);
        tvBillList.setOnClickListener(this);
        tvOnlineService.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        vExplain.setOnClickListener(this);
        tvHelpCenter.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag must be set first, because refresh returns immediately without it.
                isNeedRefresh = true;
                refresh();
            }
        });
    }

    private void refresh() {
        if (!isNeedRefresh) {
            return;
        }
        // Broadcast-triggered reloads also show the spinner; the check avoids re-setting it during
        // a user pull.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "walletType", "CBG_WALLET");
        // Asks for this wallet type's balance; the response is parsed into CBGAccountDetail.
        HttpClient.startRequest("get_merchant_wallet_balance.htm", json, false, this, new NetCallback<CBGAccountDetail>() {
            @Override
            public void onResponseArrived() {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void success(FragmentActivity call, CBGAccountDetail result) {
                // Updating the shared cache as well means the next onCreate of this screen starts
                // from the newest data.
                WalletData.cbgAccountDetail = result;
                accountDetail = result;
                initContent();
            }
        }, false);
        // Cleared as soon as the request is sent, not when it returns, so a resume during the
        // request does not start a second one.
        isNeedRefresh = false;
    }

    /**
     * Formats with "#,##0.00", so 1234567.5 shows as 1,234,567.50 (separators follow the default
     * locale). The main amount has no currency sign because the separate currency label is shown
     * beside it; that label is hidden together with the digits.
     */
    private void setAmount() {
        ivSmallEye.setImageResource(isHideAmount ? R.drawable.epaysdk_icon_num_off : R.drawable.epaysdk_icon_num_on);
        if (isHideAmount) {
            tvMoneyType.setVisibility(View.GONE);
            tvMoney.setText(amountMask);
            tvCanWithdrawAmount.setText(amountMask);
            tvInspectAmount.setText(amountMask);
        } else {
            DecimalFormat df = new DecimalFormat("#,##0.00");
            tvMoneyType.setVisibility(View.VISIBLE);
            tvMoney.setText(df.format(LogicUtil.getBigDecimalFromString(balanceInfo.walletAmount)));
            tvCanWithdrawAmount.setText("¥" + df.format(LogicUtil.getBigDecimalFromString(balanceInfo.withdrawAmount)));
            tvInspectAmount.setText("¥" + df.format(LogicUtil.getBigDecimalFromString(balanceInfo.inspectAmount)));
        }
    }

    private void trackData(String value) {
        DATrackUtil.trackEvent(value, "my_cbg_wallet", "wallet_page", null);
    }

    @Override
    public void onClick(View v) {
        if (v == ivSmallEye) {
            // Toggles, redraws at once, then persists the new state.
            isHideAmount = !isHideAmount;
            setAmount();
            SharedPreferencesUtil.saveBoolean(this, KEY_IS_HIDE_AMOUNT, isHideAmount);
        } else if (v == tvBankCardList) {
            trackData("click_bankCard");
            startActivity(new Intent(this, WalletBankCardHomeActivity.class));
        } else if (v == btnWithdraw) {
            trackData("click_getMoney");
            // The business type is set before routing so the deposit/withdraw flow runs as a
            // withdrawal; the current balance info goes with it.
            CoreData.biz = BizType.BIZ_WITHDRAW;
            ControllerRouter.route("dw", this, ControllerJsonBuilder.getDepositWithdrawJson(true, balanceInfo), null);
        } else if (v == vExplain) {
            // Built once and reused, so the popup keeps the note text from the first tap even if a
            // later reload changes it.
            if (noteWindow == null) {
                noteWindow = new WalletNoteWindow(this, balanceInfo.walletNote);
            }
            noteWindow.showTipPopupWindow(vExplain);
        } else if (v == tvSetting) {
            trackData("click_saveset");
            Bundle paramBundle = new Bundle();
            paramBundle.putBoolean("showModifyPwdHint", false);
            JumpUtil.go2Activity(this, WalletPayManagerActivity.class, paramBundle);
        } else if (v == tvHelpCenter) {
            trackData("click_help");
            WebViewActivity.launch(this, BaseData.helpMainUrl);
        } else if (v == tvOnlineService) {
            trackData("click_service");
            WebViewActivity.launch(this, BaseData.onlineCustomerServiceUrl);
        } else if (v == tvBillList) {
            trackData("click_detail");
            WebViewActivity.launch(this, accountDetail.h5AccountDetail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and cleared in onDestroy, so it marks this wallet type for
        // this screen's lifetime.
        BaseData.subBizType = "CBGChannelWallet";

        accountDetail = WalletData.cbgAccountDetail;
        isHideAmount = SharedPreferencesUtil.readBoolean(this, KEY_IS_HIDE_AMOUNT, false);

        // Registered before super.onCreate; onDestroy removes it again.
        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        super.onCreate(savedInstanceState);

        // Both actions only mark the data stale; the receiver decides whether to reload now.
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
        setContentView(R.layout.epaysdk_actv_cbg_account_detail);
        initView();
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver cannot fire after the screen is
        // gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        // When a wallet controller is registered, it receives a "000000" event carrying this
        // activity as the screen closes.
        WalletController controller = (WalletController) ControllerRouter.getController("wallet");
        if (controller != null) {
            controller.deal(new BaseEvent("000000", null, this));
        }
        BaseData.subBizType = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a pull or broadcast set the flag; otherwise this returns immediately.
        refresh();
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isNeedRefresh = true;
            // In the background only the flag is set, so the fetch waits for onResume.
            if (!isBackground) {
                refresh();
            }
        }
    };

}
