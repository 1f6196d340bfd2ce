/*
 * Lays out the order summary, the full-deduction block and the switch-account row of the payment
 * screens, using a PayTableShowConfig together with the global BaseData and PayData fields.
 * wrapSwitchAccountConfig fills the config's switch-account fields from the stored permit, and
 * initSwitchAccountView reads those same fields, so the row reflects the permit only after wrap
 * has run. A tap on the switch arrow goes through switchAccountClick, which queries the permit
 * again. When the switch controller answers, it either restarts PayingActivity or puts it back on
 * its current pay page.
 */
package com.netease.epay.sdk.pay.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.qconfig.DependencyGovernConfig;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.QuerySwitchAccountPermit;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PayUiHelper {
    /**
     * Strikethrough end is the prefix length alone, so only the price is struck and not the
     * deduction text or comma after it. For originAmount 12.5 the prefix 原价¥12.5 has 7 chars, so
     * the span covers 0 to 7.
     */
    static int buildOrderAmountStrikethroughEnd(Object originAmount) {
        return buildOrderAmountPrefix(originAmount).length();
    }

    /**
     * Null or empty becomes "", and any other text is returned unchanged.
     */
    static String buildDiscountText(String discountDesc) {
        return isEmpty(discountDesc) ? "" : discountDesc;
    }

    /**
     * %s formats originAmount through its string form, so a null amount yields the literal text
     * null after the currency sign.
     */
    private static String buildOrderAmountPrefix(Object originAmount) {
        return String.format("原价¥%s", originAmount);
    }

    /**
     * Example: amount 12.5, deduction text D and hasDiscount true give 原价¥12.5，D，. With no
     * deduction text and hasDiscount false, only 原价¥12.5 is left.
     */
    static String buildOrderAmountText(Object originAmount, String balanceDeductDesc, boolean hasDiscount) {
        String orderAmountPrefix = buildOrderAmountPrefix(originAmount);
        if (isEmpty(balanceDeductDesc)) {
            return orderAmountPrefix + (hasDiscount ? "，" : "");
        } else {
            return orderAmountPrefix + "，" + balanceDeductDesc + (hasDiscount ? "，" : "");
        }
    }

    public static void initFullDeductionOrderCouponView(View root) {
        //初始化全额抵扣订单余额抵扣优惠卷
        // 仅全额抵扣下才展示
        if (TextUtils.equals(BaseData.cbgDeductionType, "ALL")) {
            View rlPdc =root.findViewById(R.id.rl_pdc);
            // Layouts without rl_pdc skip the whole block.
            if (rlPdc != null) {
                rlPdc.setVisibility(View.VISIBLE);
                // 标题
                TextView tvPdcTitle = rlPdc.findViewById(R.id.tv_pdc_title);
                // 原价
                TextView tvPdcOriginAmount = rlPdc.findViewById(R.id.tv_pdc_origin_amount);
                // 抵扣总价
                TextView tvPdcAmount = rlPdc.findViewById(R.id.tv_pdc_amount);
                // 抵扣描述
                TextView tvPdcTips = rlPdc.findViewById(R.id.tv_pdc_tips);


                // Falls back to the 余额抵扣 title when BaseData supplies none.
                tvPdcTitle.setText(TextUtils.isEmpty(BaseData.balanceDeductTitle)?"余额抵扣":BaseData.balanceDeductTitle);
                // The whole original amount is struck through, not just part of it.
                SpannableString st = new SpannableString(String.valueOf(BaseData.originalAmount));
                st.setSpan(new StrikethroughSpan(), 0,
                        st.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPdcOriginAmount.setText(st);

                // Deduction amount is shown with the 元 suffix.
                tvPdcAmount.setText(String.format("%s元", BaseData.balanceDeductAmount));

                // compareTo ignores scale, so "10" and 10.00 count as equal and the original price
                // is hidden. A deduction amount that cannot be parsed, or a null value, also hides
                // it through the catch.
                try {
                    // 抵扣金额等于原价时不展示原价
                    if (new BigDecimal(BaseData.balanceDeductAmount).compareTo(BaseData.originalAmount) == 0) {
                        tvPdcOriginAmount.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    tvPdcOriginAmount.setVisibility(View.GONE);
                }

                tvPdcTips.setText(BaseData.orderCouponDesc);
                // Tips line is hidden when there is no coupon description.
                tvPdcTips.setVisibility(TextUtils.isEmpty(BaseData.orderCouponDesc) ? View.GONE : View.VISIBLE);
            }
        }
    }

    public static void initOrderInfoView(Fragment frag, View root, PayTableShowConfig showConfig) {
        View rlOrderContainer = root.findViewById(R.id.rlOrderContainer);
        TextView tvOriginAmount = root.findViewById(R.id.tv_original_amount);
        TextView tvDiscount = root.findViewById(R.id.tvDiscount);
        TextView tvReturnDiscount = root.findViewById(R.id.tvReturnDiscount);
        TextView tvPaymethodOrderAmount = root.findViewById(R.id.tv_paymethod_order_amount);

        /* 金额展示 */
        SpannableString ta;
        // Only the e-bank fragment shows the order amount; every other fragment shows the real
        // amount to pay.
        if(frag instanceof PayEbankFragment){
            ta = new SpannableString("\u00A5 " + showConfig.orderAmount);
        }else{
            ta = new SpannableString("\u00A5 " + showConfig.realPayAmount);
        }
        // The first two chars are the yen sign and a space, drawn at 22dp, and the number from
        // index 2 is drawn at 34dp. For "¥ 99.00" (length 7) that is 0 to 2 and then 2 to 7.
        ta.setSpan(new AbsoluteSizeSpan(22, true), 0, 2,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ta.setSpan(new AbsoluteSizeSpan(34, true), 2, ta.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvPaymethodOrderAmount.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tvPaymethodOrderAmount.setText(ta);
        /* 各种礼券券码隐藏与显示处理 */
        boolean isDeductShowOpen = !TextUtils.isEmpty(showConfig.balanceDeductDesc);
        boolean isPayReturnCouponShowOpen = !TextUtils.isEmpty(showConfig.payReturnCouponDesc);
        // With no discount, no return coupon and no deduction text, the container is hidden and
        // the inner views are left as they were.
        if (!showConfig.showDiscount && !isPayReturnCouponShowOpen && !isDeductShowOpen) {
            rlOrderContainer.setVisibility(View.GONE);
            return;
        }

        rlOrderContainer.setVisibility(View.VISIBLE);

        /* 订单金额 */
        if (showConfig.showOrderAmount) {
            tvOriginAmount.setVisibility(View.VISIBLE);
            // hasDiscount is true when a discount description exists, which adds a trailing comma
            // after the amount text.
            ta = new SpannableString(buildOrderAmountText(showConfig.orderAmount, showConfig.balanceDeductDesc, !TextUtils.isEmpty(showConfig.discountDesc)));
            ta.setSpan(new StrikethroughSpan(), 0, buildOrderAmountStrikethroughEnd(showConfig.orderAmount), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginAmount.setText(ta);
        } else {
            tvOriginAmount.setVisibility(View.GONE);
        }

        /* 优惠描述 */
        if (!TextUtils.isEmpty(showConfig.discountDesc)) {
            root.findViewById(R.id.llDiscount).setVisibility(View.VISIBLE);
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(buildDiscountText(showConfig.discountDesc));
            tvDiscount.setMaxLines(1);
        } else {
            tvDiscount.setVisibility(View.GONE);
            if (isDeductShowOpen) {
                root.findViewById(R.id.llDiscount).setVisibility(View.VISIBLE);
            } else {
                root.findViewById(R.id.llDiscount).setVisibility(View.GONE);
            }
        }
        /* 支付返券 */
        if (!TextUtils.isEmpty(showConfig.payReturnCouponDesc)) {
            tvReturnDiscount.setVisibility(View.VISIBLE);
            tvReturnDiscount.setText(showConfig.payReturnCouponDesc);
        } else {
            tvReturnDiscount.setVisibility(View.GONE);
        }
    }


    public static void initSwitchAccountView(final Fragment frag, View root, PayTableShowConfig showConfig) {
        View rlSwitchAc = root.findViewById(R.id.rl_switch_ac);
        TextView tvCurrentAccount = root.findViewById(R.id.tv_current_account);
        TextView tvSwitchAccountTips = root.findViewById(R.id.tv_switch_account_tips);
        TextView tvSwitchAccountArrow = root.findViewById(R.id.tv_switch_account_arrow);
        // The full switch row needs the config flag and URS login protection to be off; otherwise
        // only the plain account name can be shown.
        if (showConfig.showSwitchAccount && !DependencyGovernConfig.query().ursLoginProtectedOpen()) {
            rlSwitchAc.setVisibility(View.VISIBLE);
            tvCurrentAccount.setText(showConfig.currentAccount);
            if (TextUtils.isEmpty(showConfig.switchAccountDesc)) {
                tvSwitchAccountTips.setVisibility(View.GONE);
            } else {
                tvSwitchAccountTips.setText(showConfig.switchAccountDesc);
                tvSwitchAccountTips.setVisibility(View.VISIBLE);
            }
            // The arrow is tappable only when switching is allowed. Its listener casts the host
            // activity to SdkActivity.
            if (showConfig.canSwitchAccount) {
                tvSwitchAccountArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchAccountClick(frag, (SdkActivity) frag.getActivity());
                    }
                });
                // switchAccountArrowRes is a string resource id, which wrapSwitchAccountConfig
                // sets when the current account is the main account.
                tvSwitchAccountArrow.setText(showConfig.switchAccountArrowRes);
                tvSwitchAccountArrow.setVisibility(View.VISIBLE);
            } else {
                tvSwitchAccountArrow.setVisibility(View.GONE);
            }
        } else {
            // 仅展示当前账户名
            if (!TextUtils.isEmpty(PayData.accountShowName)) {
                rlSwitchAc.setVisibility(View.VISIBLE);
                tvCurrentAccount.setText(PayData.accountShowName);
                tvSwitchAccountArrow.setVisibility(View.GONE);
                tvSwitchAccountTips.setVisibility(View.GONE);
            } else {
                rlSwitchAc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * frag must be a DialogFragment because of the cast in result. activity is the one restarted
     * or returned to its pay page after the switch.
     */
    public static void switchAccountClick(final Fragment frag, final SdkActivity activity) {
        new QuerySwitchAccountPermit() {
            @Override
            protected void result(SwitchAccountPermit switchAccountPermit) {
                goSwitchAccount(switchAccountPermit, (DialogFragment) frag, activity);
            }

            @Override
            protected void switchAccountControllerResult(ControllerResult controllerResult) {
                super.switchAccountControllerResult(controllerResult);
                // After a successful switch the previous pay chooser is cleared, and the pay page
                // is started again with CLEAR_TOP.
                if (controllerResult.isSuccess) {
                    PayData.nowPayChooser = null;
                    PayingActivity.startActivity(activity);
                } else {
                    // On failure the activity is marked as paying with the chosen card and shows
                    // its current pay fragment again; hosts other than PayingActivity do nothing.
                    if (activity instanceof PayingActivity) {
                        ((PayingActivity) activity).setPayingCardFromChosen();
                        ((PayingActivity) activity).showCurrentPayFragment();
                    }
                }
            }
        }.query(activity);
        // The click is tracked right after the query starts, whatever its outcome.
        DATrackUtil.trackEvent("clickTransferAccount", "pay", "payInfo", null);
    }

    /**
     * Only null and zero length count as empty; whitespace is not trimmed.
     */
    private static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }



    /**
     * Copies the stored permit into the config and tracks whether switching is allowed.
     */
    public static void wrapSwitchAccountConfig(SdkActivity activity, PayTableShowConfig showConfig) {
        if (PayData.switchAccountPermit != null) {
            showConfig.canSwitchAccount = PayData.switchAccountPermit.switchable;
            if (showConfig.canSwitchAccount) {
                showConfig.showSwitchAccount = true;
                // When the bus account is the main account, no description is shown and the arrow
                // gets its switch label. A sub-account gets the description text instead.
                if (TextUtils.equals(PayData.mainAccountId, BaseData.getBus().accountId)) {
                    showConfig.switchAccountDesc = null;
                    showConfig.switchAccountArrowRes = R.string.epaysdk_switch_pay_account;
                } else {
                    showConfig.switchAccountDesc = activity.getString(R.string.epaysdk_switch_account_desc);
                }
            } else {
                // For a non-switchable permit the row appears only if there is a disable reason to
                // show.
                showConfig.switchAccountDesc = PayData.switchAccountPermit.disableReason;
                showConfig.showSwitchAccount = !TextUtils.isEmpty(showConfig.switchAccountDesc);
            }
            if (showConfig.showSwitchAccount) {
                String currentAccount = BaseData.getBus().displayAccountId;
                // Values without "@" are formatted as phone numbers; email-like values are kept as
                // they are.
                if (!currentAccount.contains("@")) {
                    currentAccount = LogicUtil.formatPhoneNumber(currentAccount);
                }
                showConfig.currentAccount = currentAccount;
            }
        } else {
            // Without a permit the row is hidden, but canSwitchAccount keeps its earlier value,
            // and that value drives the tracked state.
            showConfig.showSwitchAccount = false;
        }
        Map<String, String> eventParams = new HashMap<>();
        // State "1" means switchable and "2" means not switchable.
        eventParams.put("state", showConfig.canSwitchAccount ? "1" : "2");
        DATrackUtil.trackEvent("transferGrayListVerify", "pay", "transferVerifyBefore", eventParams);
    }


}
