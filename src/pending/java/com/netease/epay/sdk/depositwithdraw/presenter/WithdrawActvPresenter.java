/*
 * Drives the withdraw-to-bank-card amount screen. initView fills the labels and the selected card,
 * and cardListItemClick switches cards or adds one. checkLimitSilent debounces typed amounts into
 * a background withdraw_check_limit.htm request, which refreshes the fee, received-amount and
 * guide data in DWData and on the activity. next checks the amount against the DWData limits,
 * stores it in BaseData.orderAmount, then sends the same request in the foreground and opens the
 * payment or fill-card fragment. pendingAmount and mHandler are shared by both request paths, and
 * destroy clears queued work.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.model.WithdrawCheckLimitResponse;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;

import java.math.BigDecimal;

import org.json.JSONObject;

public class WithdrawActvPresenter extends BaseDepositWithdrawActvPresenter {

    /**
     * Quiet period after the last keystroke before a silent limit query runs; while keys come less
     * than 300 ms apart, only the final amount is sent.
     */
    private static final long DEBOUNCE_DELAY_MS = 300;

    /**
     * Amount queued for, or in flight as, a silent query. Null means there is none, or that a
     * foreground query or a too-low amount has cancelled it, which also makes a late silent reply
     * be ignored.
     */
    private String pendingAmount;
    /**
     * No-arg Handler, so runnables are posted to the looper of the thread that builds the
     * presenter.
     */
    private final Handler mHandler = new Handler();
    /**
     * Held as one instance so checkLimitSilent can cancel the previously queued run with
     * removeCallbacks.
     */
    private final Runnable mDebounceRunnable = new Runnable() {
        @Override
        public void run() {
            doCheckLimitSilent();
        }
    };

    public WithdrawActvPresenter(DepositWithdrawActivity actv) {
        super(actv);
    }

    /**
     * 防抖静默查询，用于输入时自动获取手续费/积分描述/提现到账信息。
     * 透传 withdrawAmount + cardId，响应仅更新手续费/积分/到账，不触发界面跳转。
     */
    private void doCheckLimitSilent() {
        // The activity may be destroyed, or the amount cleared, during the 300 ms delay, so both
        // are checked again before the request is built.
        if (actv == null || actv.isDestroyed() || pendingAmount == null) {
            return;
        }
        // An invalid lastCheckIndex sends an empty cardId instead of failing, so fees can still be
        // fetched before a card is chosen.
        Card card = Card.checkIndexInvalid(DepositWithdrawController.lastCheckIndex) ? null
                : BaseData.cardInfos.get(DepositWithdrawController.lastCheckIndex);

        JSONObject jsonObject = new JsonBuilder().build();
        try {
            jsonObject.put("withdrawAmount", pendingAmount);
            jsonObject.put("cardId", card == null ? "" : card.getBankQuickPayId());
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0006");
        }

        // Snapshot of the amount this request is for, compared with the current pendingAmount when
        // the reply comes back.
        final String money = pendingAmount;
        HttpClient.startRequest("withdraw_check_limit.htm", jsonObject, false, actv,
                new NetCallback<WithdrawCheckLimitResponse>() {
                    @Override
                    public void success(FragmentActivity fragmentActivity, WithdrawCheckLimitResponse response) {
                        // Drops stale replies: typing 100 and then 1000 leaves pendingAmount at
                        // "1000", so a late reply for "100" is skipped and cannot overwrite newer
                        // fee data.
                        if (actv == null || actv.isDestroyed() || !money.equals(pendingAmount)) {
                            return;
                        }
                        updateMainViewFromResponse(response);
                    }
                }, 0);
    }

    /**
     * Foreground check, run from next only after the amount has passed the local limit checks.
     */
    private void queryLimit(final String requestAmount) {
        // Cancels any queued silent query and nulls pendingAmount, so a silent reply already in
        // flight fails its equality check and is discarded.
        mHandler.removeCallbacksAndMessages(null);
        pendingAmount = null;

        Card card = Card.checkIndexInvalid(DepositWithdrawController.lastCheckIndex) ? null
                : BaseData.cardInfos.get(DepositWithdrawController.lastCheckIndex);

        JSONObject jsonObject = new JsonBuilder().build();
        try {
            jsonObject.put("withdrawAmount", requestAmount);
            jsonObject.put("cardId", card == null ? "" : card.getBankQuickPayId());
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0006");
        }

        HttpClient.startRequest("withdraw_check_limit.htm", jsonObject, false, actv,
                new NetCallback<WithdrawCheckLimitResponse>() {
                    @Override
                    public void success(FragmentActivity fragmentActivity, WithdrawCheckLimitResponse response) {
                        // Unlike the silent path, this reply is used without a pendingAmount
                        // check, and it then decides the next screen.
                        updateMainViewFromResponse(response);

                        // With no cards nothing opens. A selected card with complete info goes
                        // straight to payment; otherwise its details are asked for first.
                        if (Card.hasCards()) {
                            if (Card.isSelectedCardInfoCompleted(DepositWithdrawController.lastCheckIndex)) {
                                showCurrentPayFragment(actv);
                            } else {
                                actv.showFillCardFragment();
                            }
                        }
                    }
                });
    }

    /**
     * 静默查询响应中提取展示字段（手续费、积分描述、提现到账等）。
     */
    private void updateMainViewFromResponse(WithdrawCheckLimitResponse response) {
        if (response == null) {
            return;
        }

        // The fee is kept in DWData for later steps, and it also decides below whether the fee row
        // is shown.
        BigDecimal handFee = LogicUtil.getBigDecimalFromString(response.handleFee);
        DWData.withdrawHandFee = handFee;

        //积分提现
        DWData.withdrawPopInfo = response.withdrawPopInfo;
        //app引导入口
        DWData.withdrawEpayAppGuideInfo = response.withdrawEpayAppGuideInfo;
        //手续费描述
        DWData.handleFeeContent = response.handleFeeContent;
        //预计到账金额
        DWData.receivedWithdrawAmount = response.receivedWithdrawAmount;
        //预计到账金额描述
        DWData.receivedWithdrawAmountContent = response.receivedWithdrawAmountContent;


        //满返规则
        DWData.feeRuleMsg = response.feeRuleMsg;

        // 手续费大于0时展示手续费，否则隐藏
        if (handFee.compareTo(BigDecimal.ZERO) > 0) {
            actv.showWithDrawHandFee("¥" + handFee);
        } else {
            actv.hideWithDrawHandFee();
        }

        // The guide entry is refreshed on every reply, including when the server sends none.
        actv.initEpayAppGuide(response.withdrawEpayAppGuideInfo);
    }

    @Override
    public void cardListItemClick(int index) {
        // Indexes past the last card belong to the add-card row; for example, with 3 cards, index
        // 3 starts card binding.
        if (index >= Card.cardsLength()) {
            actv.addCard();
            actv.dismissActionSheet();
        } else {
            // Unusable cards are ignored: the selection stays the same and the sheet stays open.
            if (Card.isSelectedCardUsable(index)) {
                DepositWithdrawController.lastCheckIndex = index;
                actv.initViewWithCard(Card.getSelectedCardType(index), Card.getSelectedCardBankName(index),
                        Card.getSelectedCardTail(index), Card.getSelectedCardFinishDesp(index),
                        Card.getSelectedCardIconUrl(index));
                actv.dismissActionSheet();
            }
        }
    }

    @Override
    public void initView() {
        // Built first and then replaced when minAmount is null or zero, so the "must exceed" hint
        // never shows 0 or null.
        String minAmountStr = "提现金额须大于" + DWData.minAmount + "元";
        if (DWData.minAmount == null || DWData.minAmount.compareTo(BigDecimal.ZERO) == 0) {
            minAmountStr = "请输入提现金额";
        }

        String remarkText = actv.getString(R.string.epaysdk_default_withdraw_bottom_tip, DWData.canWithdrawAmount);
        DepositWithdrawController dwController = (DepositWithdrawController) ControllerRouter.getController("dw");
        WalletController walletController = (WalletController) ControllerRouter.getController("wallet");
        // The CBG balance tip takes precedence; the market tip is used only when there is no CBG
        // balance info and the wallet channel is 3.
        if (dwController != null && dwController.getCbgBalanceInfo() != null) {
            remarkText = actv.getString(R.string.epaysdk_cbg_withdraw_bottom_tip, DWData.canWithdrawAmount);
        } else if (walletController != null && walletController.channel == 3) {
            remarkText = actv.getString(R.string.epaysdk_market_withdraw_bottom_tip, DWData.canWithdrawAmount);
        }

        actv.initView("提现到银行卡", remarkText,
                minAmountStr, false, "提现金额",
                "到账银行卡");

        // A negative index means no card is selected, so the card row becomes an add-card prompt.
        if (DepositWithdrawController.lastCheckIndex < 0) {
            actv.initViewWithCard("添加提现银行卡", "", "", "", "");
        } else {
            actv.initViewWithCard(Card.getSelectedCardType(DepositWithdrawController.lastCheckIndex),
                    Card.getSelectedCardBankName(DepositWithdrawController.lastCheckIndex),
                    Card.getSelectedCardTail(DepositWithdrawController.lastCheckIndex),
                    Card.getSelectedCardFinishDesp(DepositWithdrawController.lastCheckIndex),
                    Card.getSelectedCardIconUrl(DepositWithdrawController.lastCheckIndex));
        }
    }

    @Override
    public void tipClick() {

    }

    @Override
    public void next(String amount) {
        try {
            BigDecimal money = new BigDecimal(amount);
            // The minimum itself is rejected: with minAmount 10, "10" fails and "10.01" passes.
            // Balance and the per-deal limit are checked next, in that order, so the first failing
            // rule is the one reported.
            if (money.compareTo(DWData.minAmount) <= 0) {
                actv.showOnlyMsgFragment("最小提现金额须大于" + DWData.minAmount + "元，请重新输入提现金额");
                return;
            }

            if (money.compareTo(DWData.canWithdrawAmount) > 0) {
                actv.showOnlyMsgFragment("可提现金额为" + DWData.canWithdrawAmount + "元，请重新输入提现金额");
                return;
            }

            if (money.compareTo(DWData.limitPerDeal) > 0) {
                actv.showOnlyMsgFragment("已超单笔提现限额（" + DWData.limitPerDeal + "元），请重新输入提现金额");
                return;
            }

            // 重置金额
            BaseData.orderAmount = new BigDecimal("0.00");
            // Adding to a 0.00 base gives at least two decimal places: "20" becomes 20.00, while
            // "20.125" stays 20.125.
            BaseData.orderAmount = BaseData.orderAmount.add(money);

            // The raw input string, not orderAmount, is sent as withdrawAmount.
            queryLimit(amount);
        } catch (Exception e) {
            // Input such as "abc" makes new BigDecimal throw, and the user is asked for a correct
            // amount.
            ExceptionUtil.handleException(e, "EP0007_P");
            ToastUtil.show(actv, "请输入正确的金额");
        }
    }

    public void checkLimitSilent(String amount) {
        // Every call first cancels the queued run, so only the last amount typed within the delay
        // is queried.
        mHandler.removeCallbacks(mDebounceRunnable);

        // 未拿到限额时不静默查询，避免无意义调用
        if (DWData.minAmount == null) {
            return;
        }

        // 未达到最低提现金额：隐藏手续费和App引导并返回
        BigDecimal money = LogicUtil.getBigDecimalFromString(amount);
        // An amount equal to the minimum counts as too low, as in next. Clearing pendingAmount
        // also discards any silent reply still in flight.
        if (money.compareTo(DWData.minAmount) <= 0) {
            pendingAmount = null;
            actv.hideWithDrawHandFee();
            actv.initEpayAppGuide(null);
            return;
        }

        pendingAmount = amount;
        // For example, typing 1, 12, 120 with gaps under 300 ms cancels the first two posts and
        // sends one query, for 120.
        mHandler.postDelayed(mDebounceRunnable, DEBOUNCE_DELAY_MS);
    }

    public void destroy() {
        // Removes every queued message, including the debounce run, so no query starts after the
        // screen is torn down; a request already sent is not cancelled.
        mHandler.removeCallbacksAndMessages(null);
    }
}
