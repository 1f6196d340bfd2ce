/*
 * Drives the deposit screen. Quota texts are read from the launching intent, and the labels and
 * selected card are filled in from the shared DepositWithdrawController.lastCheckIndex, which is
 * updated when a usable card is picked. The typed amount is checked before it is stored in
 * BaseData.orderAmount and the verification fragment is shown. A negative index means no card is
 * selected, so the add-card prompt is shown.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.wallet.R;

import java.math.BigDecimal;

public class DepositActvPresenter extends BaseDepositWithdrawActvPresenter {
    private String totalQuotaDesc;
    private String restQuota;
    private String restQuotaDesc;

    public DepositActvPresenter(DepositWithdrawActivity activity) {
        super(activity);

        // A missing intent or missing extras is reported with its own code and leaves all three
        // quota fields null. initView and next then treat that as no rest quota.
        Intent intent = activity.getIntent();
        if (intent != null) {
            BaseBundle bundle = intent.getExtras();
            if (bundle != null) {
                totalQuotaDesc = bundle.getString("totalQuotaDesc");
                restQuota = bundle.getString("restQuota");
                restQuotaDesc = bundle.getString("restQuotaDesc");
            } else {
                ExceptionUtil.uploadSentry("EP0027_P");
            }
        } else {
            ExceptionUtil.uploadSentry("EP0026_P");
        }
    }

    @Override
    public void initView() {
        // The rest-quota text and its flag are passed only when restQuotaDesc is non-empty;
        // otherwise an empty string goes to the activity.
        boolean hasCharge = !TextUtils.isEmpty(restQuotaDesc);
        actv.initView("充值", DWData.note, hasCharge ? restQuotaDesc : "", hasCharge, "充值金额", "充值方式");

        int lastCheckIndex = DepositWithdrawController.lastCheckIndex;
        if (lastCheckIndex < 0) {
            actv.initViewWithCard("添加充值银行卡", "", "", "", "");
        } else {
            actv.initViewWithCard(Card.getSelectedCardType(lastCheckIndex),
                    Card.getSelectedCardBankName(lastCheckIndex),
                    Card.getSelectedCardTail(lastCheckIndex),
                    Card.getSelectedCardLimitDesp(lastCheckIndex),
                    Card.getSelectedCardIconUrl(lastCheckIndex));
        }
    }


    @Override
    public void cardListItemClick(int pos) {
        // Positions at or past the card count belong to the add-card entry after the list. For
        // example, with 3 cards, pos 3 starts card adding.
        if (pos >= Card.cardsLength()) {
            actv.addCard();
            actv.dismissActionSheet();
        } else {
            // The index is stored and the sheet dismissed only when isSelectedCardUsable returns
            // true. Otherwise the sheet stays open and lastCheckIndex is unchanged.
            boolean hasError = Card.isSelectedCardUsable(pos);
            if (hasError) {
                DepositWithdrawController.lastCheckIndex = pos;
                actv.initViewWithCard(Card.getSelectedCardType(pos), Card.getSelectedCardBankName(pos), Card.getSelectedCardTail(pos),
                        Card.getSelectedCardLimitDesp(pos), Card.getSelectedCardIconUrl(pos));
                actv.dismissActionSheet();
            }
        }
    }


    @Override
    public void next(String money) {
        // Checks run in order and the first one that fails shows its message: the amount must be
        // above zero, within the card's per-deal limit, within its per-day limit, then within
        // restQuota when one was supplied. For example, 500 with a per-deal limit of 1000 and a
        // per-day limit of 300 fails the daily check.
        try {
            BigDecimal bd = new BigDecimal(money);
            if (bd.compareTo(new BigDecimal("0.00")) <= 0) {
                actv.showOnlyMsgFragment("充值金额须大于零，请重新输入充值金额");
            } else if (bd.compareTo(Card.getSelectedCardLimitDeal(DepositWithdrawController.lastCheckIndex)) > 0) {
                actv.showOnlyMsgFragment("已超该卡单笔充值限额（" + Card.getSelectedCardLimitDeal(DepositWithdrawController.lastCheckIndex) + "元），请尝试使用其他银行卡支付或重新输入充值金额");
            } else if (bd.compareTo(Card.getSelectedCardLimitDay(DepositWithdrawController.lastCheckIndex)) > 0) {
                actv.showOnlyMsgFragment("已超该卡单日充值限额（" + Card.getSelectedCardLimitDay(DepositWithdrawController.lastCheckIndex) + "元），请尝试使用其他银行卡支付或重新输入充值金额");
            } else if (!TextUtils.isEmpty(restQuota) && bd.compareTo(new BigDecimal(restQuota)) > 0) {
                String restLimitNote = actv.getString(R.string.epaysdk_deposit_amount_limit_note);
                actv.showOnlyMsgFragment(restLimitNote);
            } else {
                // orderAmount is reset to zero before the amount is added, so it holds exactly the
                // checked value.
                BaseData.orderAmount = new BigDecimal("0.00");
                BaseData.orderAmount = BaseData.orderAmount.add(bd);
                showCurrentPayFragment(actv);
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0003");
            ToastUtil.show(actv, "请输入正确的金额");
        }
    }


    @Override
    public void tipClick() {
        LogicUtil.showFragmentInActivity(new TitleMessageFragment.Builder().setTitle("充值额度说明").setMsg(totalQuotaDesc).build(),actv);
    }

}
