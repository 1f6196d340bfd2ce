/*
 * Shows the details of one bound bank card and lets the user unbind it or go to credit card
 * repayment. startActivity stores the Card under CARD_INFO_KEY, and onCreateSdkActivity reads it
 * back, fills the optional rows through updateCardInfo, paints the card background and decides
 * through showCreditRePayment whether the repayment row appears. Unbinding first asks for
 * confirmation and then calls delete_card.htm. On success it broadcasts "epaysdk.wallet.refresh"
 * so WalletBankCardHomeActivity reloads its list, and then finishes. The repayment request passes
 * the returned URL out of the SDK through SdkExitKeeper.callExitFailed. Analytics events are
 * tracked on entry, on back and for each unbind attempt and result.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.model.RepayCreditInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletBankCardDetailActivity extends SdkActivity {
    /**
     * Set once in onCreateSdkActivity from the launching intent. Later methods dereference it
     * without a null check, which holds because the activity finishes before binding any view when
     * the extra is missing.
     */
    private Card card;
    /**
     * Extra key shared by startActivity, which writes the card, and onCreateSdkActivity, which
     * reads it back as a Parcelable.
     */
    public static final String CARD_INFO_KEY="goto_bank_detail_info_json";

    /**
     * Checks the degrade switch first: when config is loaded and repaymentDegrade counts as
     * protected, the row is hidden whatever the card says. A null sCfgData applies no degrade.
     * Otherwise the host must be the epay app or SDK and the card must report isSupportRepay.
     */
    private boolean showCreditRePayment() {
        // 降级方案
        if (BaseData.sCfgData != null) {
            if (DemoteCfgData.isProtect(BaseData.sCfgData.repaymentDegrade)) {
                return false;
            }
        }

        return (AppUtils.isEpayApp(this) || AppUtils.isEpaySDK(this))
                && card.isSupportRepay;
    }

    /**
     * Launch helper; callers pass the card whose details are shown.
     */
    public static void startActivity(Context context, Card card){
        Intent intent = new Intent(context,WalletBankCardDetailActivity.class);
        intent.putExtra(CARD_INFO_KEY, card);
        context.startActivity(intent);
    }

    @Override
    public void back(View v) {
        // The event is tracked before super.back so it is recorded before the activity starts
        // closing.
        EpayDaTrackUtil.trackEvent("cardBind", "myCard", "cardInfo",
                "back", "click", null);
        super.back(v);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {

        EpayDaTrackUtil.trackEvent("cardBind", "myCard", "cardInfo",
                null, "enter", null);

        setContentView(R.layout.epaysdk_actv_wallet_bankcard_detail);
        // A missing intent or extra leaves card null, so the activity finishes and returns before
        // any of the lines below can dereference it.
        if (getIntent() != null) {
            card = getIntent().getParcelableExtra(CARD_INFO_KEY);
        }
        if (card == null) {
            finish();
            return;
        }
        // Hides or fills the phone, withdrawal time and quota rows.
        updateCardInfo();

        ((NetLoadImageView) findViewById(R.id.iv_bank_icon)).defaultRes(card.getIconDefaultRes()).setImageUrl(card.getIconUrl());
        ((TextView) findViewById(R.id.tv_bank_name)).setText(card.bankName);
        ((TextView) findViewById(R.id.tv_bank_type)).setText(Card.getCardDesFromCardType(card.cardType));
        ((TextView) findViewById(R.id.tv_bank_num)).setText(card.cardNoTail);
        findViewById(R.id.tv_cancel_card).setOnClickListener(cancelListener);

        GradientDrawable drawable = new GradientDrawable();
        String color;
        // bankStyleColor is accepted with or without a leading '#': "3a7bd5" becomes "#3a7bd5",
        // "#3a7bd5" is kept, and an empty or null value falls back to "#ff5b5b".
        if (!TextUtils.isEmpty(card.bankStyleColor)) {
            if (card.bankStyleColor.startsWith("#")) {
                color = card.bankStyleColor;
            } else {
                color = "#" + card.bankStyleColor;
            }
        } else {
            color = "#ff5b5b";
        }
        drawable.setColor(Color.parseColor(color));
        // An 8dp corner radius is converted to pixels for this screen's density.
        drawable.setCornerRadius(UiUtil.dp2px(this, 8));
        View bancardItem = findViewById(R.id.rl_item_bankcard);
        bancardItem.setBackgroundDrawable(drawable);

        RelativeLayout rePayment = (RelativeLayout) findViewById(R.id.rl_credit_repayment);
        if (showCreditRePayment()) {
            rePayment.setVisibility(View.VISIBLE);
            // A tap requests the repayment URL from the server; the row is only wired when it is
            // visible.
            rePayment.setOnClickListener(v -> synQuickPay2RepayCredit());
        } else {
            rePayment.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the card's quickPayId and thirdPartyAppId. A success only acts when the result carries
     * a non-empty repayCreditCardUrl: the URL is wrapped as serviceDirectUrl and the SDK exits
     * with code FC1906 so the caller receives it. Otherwise nothing happens, and failures are left
     * to the NetCallback defaults.
     */
    private void synQuickPay2RepayCredit() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "quickPayId", card.getBankQuickPayId());
        LogicUtil.jsonPut(jsonObject, "thirdPartyAppId", card.thirdPartyAppId);

        HttpClient.startRequest("synQuickPay2RepayCredit.htm", jsonObject, false, this, new NetCallback<RepayCreditInfo>() {
            @Override
            public void success(FragmentActivity activity, RepayCreditInfo result) {
                if (result != null && !TextUtils.isEmpty(result.repayCreditCardUrl)) {
                    JSONObject jsonObject = new JSONObject();
                    LogicUtil.jsonPut(jsonObject, "serviceDirectUrl", result.repayCreditCardUrl);
                    SdkExitKeeper.callExitFailed("FC1906", "触发信用卡还款", jsonObject);
                }
            }
        });
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }


    /**
     * Each optional row (phone, withdrawal time, withdrawal quota) is hidden when its value is
     * empty and filled otherwise. The quota gets a yuan sign and a per-time suffix, so "500" is
     * shown as "¥500/次".
     */
    private void updateCardInfo(){
        if (TextUtils.isEmpty(card.getMobilePhone())) {
            findViewById(R.id.rl_phone).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_phone)).setText(card.getMobilePhone());
        }

        if (TextUtils.isEmpty(card.getDrawCashTime())) {
            findViewById(R.id.rl_time).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_time)).setText(card.getDrawCashTime());
        }

        if (TextUtils.isEmpty(card.getDrawCashQuota())) {
            findViewById(R.id.rl_quota).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_quota)).setText(String.format("¥%s/次", card.getDrawCashQuota()));
        }
    }

    /**
     * Tracks the unbind click, then shows a two-button confirmation dialog. Only the right button
     * sends the delete request; the other button leaves the card untouched.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EpayDaTrackUtil.trackEvent("cardBind", "myCard", "cardInfo",
                    "unBindCard", "click", null);

            TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return "是否确定解绑该银行卡？";
                }

                @Override
                public void rightClick() {
                    JSONObject jsonObject = new JsonBuilder().build();
                    // The delete request identifies the card only by its quickPayId.
                    LogicUtil.jsonPut(jsonObject, "quickPayId", card.getBankQuickPayId());
                    HttpClient.startRequest("delete_card.htm", jsonObject, false, WalletBankCardDetailActivity.this, new NetCallback<Object>() {
                        @Override
                        public boolean parseFailureBySelf(NewBaseResponse resp) {

                            Map<String, String> callResultMap = new HashMap<>();
                            callResultMap.put("result", "FAILED");
                            callResultMap.put("errorSource", "after");
                            callResultMap.put("errorCode", resp.retcode);
                            callResultMap.put("errorMsg", resp.retdesc);
                            callResultMap.put("frid", clientRequestId);
                            EpayDaTrackUtil.trackEvent("cardBind", "myCard", "cardInfo",
                                    "unBindCard", "callResult", callResultMap);

                            return super.parseFailureBySelf(resp);
                        }

                        @Override
                        public void success(FragmentActivity activity, Object result) {
                            Map<String, String> callResultMap = new HashMap<>();
                            callResultMap.put("result", "SUCCESS");
                            callResultMap.put("frid", clientRequestId);
                            EpayDaTrackUtil.trackEvent("cardBind", "myCard", "cardInfo",
                                    "unBindCard", "callResult", callResultMap);

                            if (!TextUtils.isEmpty(card.getBankQuickPayId())) {
                                ToastUtil.show(activity, "解绑成功");
                            }
                            LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(WalletBankCardDetailActivity.this.getApplication());
                            if (localBroadcaster != null) {
                                // This action is the one WalletBankCardHomeActivity's
                                // refreshReceiver listens for. It marks that list stale, so the
                                // unbound card disappears when the user returns.
                                Intent intent = new Intent("epaysdk.wallet.refresh");
                                localBroadcaster.sendBroadcast(intent);
                            }
                            // Closes the detail screen because the card it shows no longer exists.
                            finish();
                        }
                    });
                }
            }).show(getSupportFragmentManager(), "cancel_card");
        }
    };
}
