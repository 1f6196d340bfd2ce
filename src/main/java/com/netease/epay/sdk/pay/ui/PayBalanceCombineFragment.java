/*
 * Shows a combined payment that splits the order between a balance (the plain balance or the
 * wallet balance) and a second source, either a bank card or a balance returned by the server. The
 * static showPayBalanceCombineFragment asks the server for combinable methods and stores them in
 * PayData. updatePayBalanceCombineFragment then fetches the split amounts into
 * PayData.combineGetPayAmount and asks PayingActivity to show its current fragment. When the view
 * is built, initAmount and initPaymethod read only these PayData statics, so those requests must
 * have succeeded first. An optional password-free section toggles the controller's flag, which
 * recalculates the amounts and redraws the page in place.
 */
package com.netease.epay.sdk.pay.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.EpayBalanceCombineAmountBiz;
import com.netease.epay.sdk.pay.listener.BackPressedListener;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class PayBalanceCombineFragment extends SdkFragment implements IFullScreenDialogFragment, BackPressedListener {

    /**
     * Balance row views; they show the plain balance or the wallet balance depending on
     * PayData.nowPayChooser.
     */
    private NetLoadImageView ivBalanceIcon;
    private TextView tvBalanceTitle;
    private TextView tvBalanceAmount;

    /**
     * Second-source row views. tvCardAmount is bound in initAmount and the rest in initPaymethod,
     * so both must run before all of them are usable.
     */
    private NetLoadImageView ivCardIcon;
    private TextView tvCardTitle;
    private TextView tvCardAmount;
    private TextView tvSwitchCardArrow;

    /**
     * Bound in initPaymethod and left null if that method returns early on a missing chooser,
     * which is why refreshPayBtn checks it.
     */
    private Button btnPay;

    /**
     * Fills the amount area from PayData.combineGetPayAmount, which
     * updatePayBalanceCombineFragment or the checkbox recalculation sets; with no amount it
     * reports EP1972 and leaves the views as inflated.
     */
    final void initAmount(View view) {
        GetPayAmount.Amount getPayAmount = PayData.combineGetPayAmount;
        if (getPayAmount == null) {
            ExceptionUtil.uploadSentry("EP1972", "组合支付 获取支付金额为空");
            return;
        }
        String payAmount = null;
        // The second row shows the balance share only when the wallet is the chooser, no card id
        // is set and a combine balance exists, which is the case showPayBalanceCombineFragment
        // sets up when the server returns a balance; every other case shows the card share.
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo && TextUtils.isEmpty(PayData.combineQuickPayId) && PayData.combineBalanceInfo != null) {
            payAmount = getPayAmount.displayBalanceAmount;
        } else {
            payAmount = getPayAmount.displayQuickPayAmount;
        }
        tvCardAmount = view.findViewById(R.id.tvCardAmount);
        // An empty amount leaves the card amount text as it was.
        if (!TextUtils.isEmpty(payAmount)) {
            tvCardAmount.setText("¥" + payAmount);
        }

        View rlOrderContainer = view.findViewById(R.id.rlOrderContainer);
        TextView tvOriginalAmount = view.findViewById(R.id.tv_original_amount);
        TextView tvDiscount = view.findViewById(R.id.tvDiscount);
        TextView tvReturnDiscount = view.findViewById(R.id.tvReturnDiscount);
        TextView tvPayOrderAmount = view.findViewById(R.id.tv_paymethod_order_amount);

        String displayPayOrderAmount = "¥ " + getPayAmount.displayPayOrderAmount;
        SpannableString spannableString = new SpannableString(displayPayOrderAmount);
        // The first two characters are the yuan sign and its space, so "¥ 12.50" draws "¥ " at
        // 22dp and "12.50" at 34dp.
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(34, true), 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvPayOrderAmount.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tvPayOrderAmount.setText(spannableString);

        // The order block appears only when at least one coupon description is present.
        if (TextUtils.isEmpty(getPayAmount.orderCouponDesc) && TextUtils.isEmpty(getPayAmount.payReturnCouponDesc)) {
            rlOrderContainer.setVisibility(View.GONE);
        } else {
            rlOrderContainer.setVisibility(View.VISIBLE);
            // Both amounts are parsed as decimals, so orderAmount and displayPayOrderAmount must
            // be numeric strings whenever a coupon description is present; compareTo ignores
            // scale, so "100.0" and "100.00" count as equal.
            BigDecimal originalAmountDecimal = new BigDecimal(getPayAmount.orderAmount);
            BigDecimal realAmountDecimal = new BigDecimal(getPayAmount.displayPayOrderAmount);
            // The original price is struck through only when it exceeds what is paid, e.g.
            // orderAmount 100.00 against 90.00 paid; the span stops one character short so the
            // trailing comma is not struck.
            if (originalAmountDecimal.compareTo(realAmountDecimal) > 0) {
                tvOriginalAmount.setVisibility(View.VISIBLE);
                String originalAmountText = String.format("原价¥%s，", getPayAmount.orderAmount);
                SpannableString sp = new SpannableString(originalAmountText);
                sp.setSpan(new StrikethroughSpan(), 0, sp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvOriginalAmount.setText(sp);
            } else {
                tvOriginalAmount.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(getPayAmount.orderCouponDesc)) {
                // llDiscount wraps tvDiscount and is shown or hidden together with it.
                view.findViewById(R.id.llDiscount).setVisibility(View.VISIBLE);
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(getPayAmount.orderCouponDesc);
            } else {
                tvDiscount.setVisibility(View.GONE);
                view.findViewById(R.id.llDiscount).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(getPayAmount.payReturnCouponDesc)) {
                tvReturnDiscount.setVisibility(View.VISIBLE);
                tvReturnDiscount.setText(getPayAmount.payReturnCouponDesc);
            } else {
                tvReturnDiscount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills both payment rows, picks the pay button label from the verify policies and wires the
     * pay and switch actions; with no combinable chooser it reports EP1975 and binds nothing,
     * leaving btnPay null.
     */
    final void initPaymethod(View view) {
        IPayChooser chooser = PayData.getNowCombinePayChooser();
        if (chooser == null) {
            ExceptionUtil.uploadSentry("EP1975", "组合支付 可组合支付方式为空");
            return;
        }

        ArrayList<BaseVerifyPolicy> policies = null;
        tvBalanceTitle = view.findViewById(R.id.tvBalanceTitle);
        tvBalanceAmount = view.findViewById(R.id.tvBalanceAmount);
        ivBalanceIcon = view.findViewById(R.id.ivBalanceIcon);

        tvCardTitle = view.findViewById(R.id.tvCardTitle);
        tvSwitchCardArrow = view.findViewById(R.id.tvSwitchCardArrow);
        ivCardIcon = view.findViewById(R.id.ivCardIcon);

        btnPay = view.findViewById(R.id.btn_done);
        // Acts only inside PayingActivity: it first declines any offered password-free opening the
        // user left unticked, then moves on to the verify step.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof PayingActivity) {
                    rejectFreePay();
                    ((PayingActivity) getActivity()).showBalanceCombineVerifyFragment();
                }
            }
        });

        // A wallet chooser reads PayData.walletBalanceInfo and any other chooser reads
        // PayData.balanceInfo, so the matching one must be non-null here.
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            // With a balance as the second source the wallet's combine-specific policies apply;
            // with a card, the wallet's ordinary policies apply.
            if (TextUtils.isEmpty(PayData.combineQuickPayId) && PayData.combineBalanceInfo != null) {
                policies = PayData.walletBalanceInfo.balanceCombineBaseVerifyPolicy;
            } else {
                policies = PayData.walletBalanceInfo.getBaseVerifyPolicy();
            }

            tvBalanceTitle.setText("藏宝阁钱包");
            tvBalanceAmount.setText("¥" + PayData.walletBalanceInfo.amount);
            ivBalanceIcon.defaultRes(PayData.walletBalanceInfo.getIconDefaultRes()).setImageUrl(PayData.walletBalanceInfo.getIconUrl());

            ImageView ivPayMethodTips = view.findViewById(R.id.iv_pay_method_tips);
            // The tips icon appears only when the wallet has tip text, and tapping it opens that
            // text in a message dialog.
            if (!TextUtils.isEmpty(PayData.walletBalanceInfo.tips)) {
                ivPayMethodTips.setVisibility(View.VISIBLE);
                ivPayMethodTips.setOnClickListener((v) -> new TitleMessageFragment.Builder()
                        .setMsg(PayData.walletBalanceInfo.tips)
                        .show(getActivity()));
            } else {
                ivPayMethodTips.setVisibility(View.GONE);
            }
        } else {
            policies = PayData.balanceInfo.getBaseVerifyPolicy();
            tvBalanceTitle.setText(PayData.balanceInfo.getTitle());
            tvBalanceAmount.setText("¥" + PayData.balanceInfo.amount);
            ivBalanceIcon.defaultRes(PayData.balanceInfo.getIconDefaultRes()).setImageUrl(PayData.balanceInfo.getIconUrl());
        }
        tvCardTitle.setText(chooser.getTitle());
        ivCardIcon.defaultRes(chooser.getIconDefaultRes()).setImageUrl(chooser.getIconUrl());


        // No remaining verify policy means no further verification is needed, so the label offers
        // direct payment; refreshPayBtn may overwrite this label afterwards.
        if (policies == null || policies.isEmpty()) {
            btnPay.setText("已完成验证，直接支付");
        } else {
            btnPay.setText("确认支付");
        }

        // The switch arrow appears only when there is something else to pick, as decided by
        // showSwitchCombineChooser.
        if (showSwitchCombineChooser()) {
            tvSwitchCardArrow.setVisibility(View.VISIBLE);
            tvSwitchCardArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayBalanceCombineChooserFragment.showPayBalanceCombineFragment(getActivity());
                }
            });
        } else {
            tvSwitchCardArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Title bar close and back both go to handleBackPressed. The amount and method rows are filled
     * first; the password-free section and its button label are set up only when the controller's
     * flag is already on.
     */
    private void initView(View view) {
        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);

        titleBar.setTitle("组合支付");
        titleBar.setSubtitleShow(false);
        titleBar.setLogoVisibility(false);

        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });

        // initAmount and initPaymethod run before refreshPayBtn so its password-free label
        // replaces the policy-based one.
        initAmount(view);
        initPaymethod(view);

        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null && payController.selectedOpenPasswordFreeButton) {
            refreshPayBtn(view);
            refreshPasswdFreePayView(view);
        }
    }

    /**
     * Sets the button label and agreement visibility from the controller's password-free flag.
     * When the flag is on, the agree-and-pay label and the protocol are shown; when it is off, the
     * plain confirm label is restored and the protocol hidden, replacing any label initPaymethod
     * chose. A missing controller counts as off.
     */
    final void refreshPayBtn(View view) {
        PayController payController = (PayController) ControllerRouter.getController("pay");

        if (payController != null && payController.selectedOpenPasswordFreeButton) {
            if (btnPay != null) {
                btnPay.setText("同意协议并支付");
            }
            view.findViewById(R.id.tv_protocol).setVisibility(View.VISIBLE);
        } else {
            if (btnPay != null) {
                btnPay.setText("确认支付");
            }
            view.findViewById(R.id.tv_protocol).setVisibility(View.GONE);
        }
    }

    /**
     * Sends reject_free_pay.htm only when an opening offer exists and the user has not ticked it;
     * the request has an empty body and no callback, so its outcome is ignored.
     */
    private void rejectFreePay() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null && !payController.selectedOpenPasswordFreeButton && PayData.openPasswordFreeInfo != null) {
            HttpClient.startRequest("reject_free_pay.htm", new JsonBuilder().build(), false, getActivity(), null, false);
        }
    }

    /**
     * Entry point into combined payment; it needs at least one balance and otherwise reports
     * EP1973. It sends the known balance amounts, plus the pay type only for preAuth, to the card
     * endpoint or, for a wallet chooser, the wallet endpoint.
     */
    public static void showPayBalanceCombineFragment(FragmentActivity activity, IPayChooser iPayChooser) {
        if (PayData.balanceInfo == null && PayData.walletBalanceInfo == null) {
            ExceptionUtil.uploadSentry("EP1973", "组合支付 balanceInfo is null");
            return;
        }

        JSONObject obj = new JsonBuilder().build();
        if (PayData.balanceInfo != null) {
            LogicUtil.jsonPut(obj, "balanceAmount", PayData.balanceInfo.amount);
        }
        if (PayData.walletBalanceInfo != null) {
            LogicUtil.jsonPut(obj, "walletBalanceAmount", PayData.walletBalanceInfo.amount);
        }

        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(obj, "payType", BaseData.payType);
        }

        String url = "get_quickpay_pay_method.htm";
        if (iPayChooser instanceof HomeData.WalletBalanceInfo) {
            url = "get_wallet_combine_pay_method.htm";
        }
        // The chooser is stored in PayData.nowPayChooser only after a usable reply, so a rejected
        // reply leaves the previous choice in place.
        HttpClient.startRequest(url, obj, true, activity, new NetCallback<HomeData>() {
            @Override
            public void success(FragmentActivity activity, HomeData homeData) {
                if (homeData == null) {
                    return;
                }

                // A plain balance needs at least one card to combine with. A wallet can also
                // combine with the plain balance, so it fails only when there are neither cards
                // nor PayData.balanceInfo.
                if (iPayChooser instanceof BalanceInfo && (homeData.cardInfos == null || homeData.cardInfos.size() == 0)) {
                    ExceptionUtil.uploadSentry("EP1971", "余额组合支付 cardInfos is null");
                    return;
                }

                if (iPayChooser instanceof HomeData.WalletBalanceInfo && (homeData.cardInfos == null || homeData.cardInfos.size() == 0) && PayData.balanceInfo == null) {
                    ExceptionUtil.uploadSentry("EP1979", "钱包组合支付 cardInfos is null");
                    return;
                }

                // May be null for a wallet with no cards, and showSwitchCombineChooser then
                // returns false.
                PayData.combineCardInfos = homeData.cardInfos;
                // A combine balance takes precedence and clears the quick-pay id. Otherwise the
                // first card becomes the default second source; with no cards no card id is used.
                if (homeData.balanceInfo != null) {
                    PayData.combineBalanceInfo = homeData.balanceInfo;
                    PayData.combineQuickPayId = null;
                } else {
                    PayData.combineQuickPayId = homeData.cardInfos == null || homeData.cardInfos.isEmpty()
                            ? null : homeData.cardInfos.get(0).getBankQuickPayId();
                }

                PayData.nowPayChooser = iPayChooser;
                // The amounts depend on the combineQuickPayId just chosen, so they are fetched
                // only after it is stored.
                updatePayBalanceCombineFragment(activity);
            }
        });
    }

    /**
     * True when there is an alternative to the current second source: more than one card, or
     * exactly one card plus a combine balance. With no cards it is false even if a combine balance
     * exists, and one card with no balance also gives false.
     */
    private static boolean showSwitchCombineChooser() {
        if (PayData.combineCardInfos != null && !PayData.combineCardInfos.isEmpty()) {
            if (PayData.combineCardInfos.size() > 1) {
                return true;
            }

            if (PayData.combineBalanceInfo != null) {
                return true;
            }
        }
        return false;
    }

    public static void updatePayBalanceCombineFragment(FragmentActivity activity) {
        // This needs at least one of the two balances, and reports EP1974 when both are absent.
        if (PayData.balanceInfo == null && PayData.walletBalanceInfo == null) {
            ExceptionUtil.uploadSentry("EP1974", "组合支付 balanceInfo is null");
            return;
        }

        // Recalculates the split for the current combineQuickPayId, which is null when a balance
        // is the second source, and stores it where initAmount reads it. It then lets
        // PayingActivity show its current fragment; any other host only reports EP1981.
        new EpayBalanceCombineAmountBiz().execute(activity, PayData.combineQuickPayId, new NetCallback<GetPayAmount>() {
            @Override
            public void success(FragmentActivity activity, GetPayAmount getPayAmount) {
                // The amount is taken only after initAmountData has prepared the response.
                getPayAmount.initAmountData();
                PayData.combineGetPayAmount = getPayAmount.amount;

                if (activity instanceof PayingActivity) {
                    ((PayingActivity) activity).showCurrentPayFragment();
                } else {
                    ExceptionUtil.uploadSentry("EP1981", "当前页面类型不符合预期");
                }
            }
        });
    }

    /**
     * Title bar back and close both route here and open PayChooserFragment instead of leaving the
     * flow; true is returned to mark the press handled.
     */
    @Override
    public boolean handleBackPressed() {
        PayChooserFragment.showPayChooserFragment(getActivity());
        return true;
    }

    /**
     * Builds the password-free section when PayData.openPasswordFreeInfo exists and hides it
     * otherwise. The checkbox mirrors the controller's flag, and each real change recalculates the
     * amounts and redraws the page in place.
     */
    protected void refreshPasswdFreePayView(final View view) {
        if (PayData.openPasswordFreeInfo != null) {
            view.findViewById(R.id.ll_passwd_free_pay_agreement).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_passwd_free_pay_switcher).setVisibility(View.VISIBLE);

            // The agreement text is set only when agreements exist; the movement method makes its
            // link spans clickable, and the transparent highlight removes the colour flash on tap.
            if (PayData.openPasswordFreeInfo.passFreePayAgreements != null && PayData.openPasswordFreeInfo.passFreePayAgreements.size() > 0) {
                TextView tvProtocol = view.findViewById(R.id.tv_protocol);
                tvProtocol.setText(SignAgreementInfo.toLinkableText(getContext(), getString(R.string.epaysdk_read_and_agree),
                        PayData.openPasswordFreeInfo.passFreePayAgreements));
                tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
                tvProtocol.setHighlightColor(Color.TRANSPARENT);
            }

            final CheckBox box = view.findViewById(R.id.cb_addcard_agree_pact);
            final PayController controller = (PayController) ControllerRouter.getController("pay");
            if (controller != null) {
                box.setClickable(true);
                box.setFocusable(true);
                box.setChecked(controller.selectedOpenPasswordFreeButton);
                // The guard skips calls where the flag already equals the new state, which
                // includes the revert made below.
                box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (controller.selectedOpenPasswordFreeButton == isChecked) {
                        return;
                    }
                    controller.setSelectedOpenPasswordFreeButton(isChecked);
                    //免密自动重算金额
                    new EpayBalanceCombineAmountBiz().execute(getActivity(), PayData.combineQuickPayId, new NetCallback<GetPayAmount>() {
                        @Override
                        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                            super.onUnhandledFail(activity, response);
                            // If the request fails, the flag and the checkbox are reverted
                            // together. setChecked fires this listener again, which returns at
                            // once because the flag already matches the reverted value.
                            controller.setSelectedOpenPasswordFreeButton(!isChecked);
                            box.setChecked(!isChecked);
                        }

                        @Override
                        public void success(FragmentActivity activity, GetPayAmount getPayAmount) {
                            // On success the page is redrawn in the same order as initView, with
                            // refreshPayBtn last so the password-free label wins over the
                            // policy-based one.
                            getPayAmount.initAmountData();
                            PayData.combineGetPayAmount = getPayAmount.amount;
                            initAmount(view);
                            initPaymethod(view);
                            refreshPayBtn(view);
                        }
                    });
                });
            }

            // Without an open title the layout's own text stays.
            if (!TextUtils.isEmpty(PayData.openPasswordFreeInfo.openTitle)) {
                TextView tvPswFreePayOpenTitle = view.findViewById(R.id.tv_passwd_free_pay_open_title);
                tvPswFreePayOpenTitle.setText(PayData.openPasswordFreeInfo.openTitle);
            }

            NetLoadImageView ivPasswdFreePayOpenTip = view.findViewById(R.id.iv_passwd_free_pay_open_tip);
            // The tip image loads from canFastRefundImg with a bundled default image, and is
            // hidden when no URL is given.
            if (!TextUtils.isEmpty(PayData.openPasswordFreeInfo.canFastRefundImg)) {
                ivPasswdFreePayOpenTip.setVisibility(View.VISIBLE);
                ivPasswdFreePayOpenTip.defaultRes(R.drawable.epaysdk_icon_free_pay_open_tip).setImageUrl(PayData.openPasswordFreeInfo.canFastRefundImg);
            } else {
                ivPasswdFreePayOpenTip.setVisibility(View.GONE);
            }

        } else {
            view.findViewById(R.id.ll_passwd_free_pay_agreement).setVisibility(View.GONE);
            view.findViewById(R.id.rl_passwd_free_pay_switcher).setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated without a parent and filled by initView before being wrapped in
     * MockDialogFragmentLayout, the return type this override declares.
     */
    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_balance_combine, null);
        initView(view);

        return new MockDialogFragmentLayout(getActivity(), view);
    }
}
