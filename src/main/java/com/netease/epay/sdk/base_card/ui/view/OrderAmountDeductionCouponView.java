/*
 * Shows a payment's original amount, struck through and followed by any balance deduction text, in
 * one TextView, and a discount description in a second. Data arrives through updateByDiscountData,
 * fed by updateDiscount from a bank deduction message, by updateByNewBindCardInfo from
 * PayData.newBindCardInfo, or by updateByPayAmount from BaseData. updateDiscount falls back to
 * updateByNewBindCardInfo, which in turn falls back to updateByPayAmount, when its source is
 * missing. On each measure pass the two texts sit side by side when their combined width fits,
 * otherwise they stack. A trailing full-width comma on the amount text is added or removed to
 * match.
 */
package com.netease.epay.sdk.base_card.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.DiscountDisplayData;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.NewBindCardInfo;

// 原价与抵扣优惠券
public class OrderAmountDeductionCouponView extends LinearLayout {
    /**
     * Holds the struck-through original amount and, when present, the balance deduction text after
     * it.
     */
    private TextView tvOrderAmount;
    private TextView tvOrderDiscount;

    public OrderAmountDeductionCouponView(Context context) {
        super(context);
        init(context);
    }

    public OrderAmountDeductionCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderAmountDeductionCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderAmountDeductionCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The inflated layout must contain both ids; the orientation here is only a starting value, as
     * onMeasure picks it again each pass.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.epaysdk_view_order_amount_with_deduction_coupon, this);
        tvOrderAmount = findViewById(R.id.tv_original_amount);
        tvOrderDiscount = findViewById(R.id.tvDiscount);
    }

    // 前提：现在的orientation是Horizontal
    // 横向布局时，tvOrderAmount末尾没有"，"则需要补上
    static boolean shouldAppendTrailingCommaWhenHorizontal(CharSequence text) {
        // Null or empty text gives false, so nothing is appended to an empty amount; only the
        // full-width comma counts, not an ASCII one.
        return text != null && text.length() > 0 && text.charAt(text.length() - 1) != '，';
    }

    // 前提：现在orientation是VERTICAL
    // 纵向布局时，要把tvOrderAmount末尾的"，"去掉
    static boolean shouldRemoveTrailingCommaWhenVertical(CharSequence text) {
        // Null or empty text gives false; a trailing ASCII comma is left alone.
        return text != null && text.length() > 0 && text.charAt(text.length() - 1) == '，';
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width inside this view's padding; a spec with size 0 skips the orientation logic and
        // keeps the previous orientation.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (widthSize > 0) {

            float width = 0;
            // 两个控件都可见时，才需要根据文字宽度决定横向还是纵向布局
            if (tvOrderAmount.getVisibility() != GONE && tvOrderDiscount.getVisibility() != GONE) {
                CharSequence amountText = tvOrderAmount.getText();
                // 横向布局时tvOrderAmount后面补一个","
                // The comma is counted when measuring, so the horizontal width includes it. It is
                // only set on the text once the layout stays horizontal.
                boolean appendComma = OrderAmountDeductionCouponView.shouldAppendTrailingCommaWhenHorizontal(amountText);
                // Measured with the comma it would gain side by side, so the fit check matches the
                // shown text; the margins of the two views are not counted.
                float amountTextWidth = tvOrderAmount.getPaint().measureText(appendComma ? amountText.toString() + "，" : amountText.toString());
                amountTextWidth += tvOrderAmount.getPaddingLeft();
                amountTextWidth += tvOrderAmount.getPaddingRight();
                float discountTextWidth = tvOrderDiscount.getPaint().measureText(tvOrderDiscount.getText().toString());
                discountTextWidth += tvOrderDiscount.getPaddingLeft();
                discountTextWidth += tvOrderDiscount.getPaddingRight();
                width = amountTextWidth + discountTextWidth;
                // Example: 300 px available, amount 180 px and discount 140 px gives 320, so the
                // views stack; 250 px in total would stay side by side.
                setOrientation(width > widthSize ? VERTICAL : HORIZONTAL);
                if (getOrientation() == VERTICAL) {
                    CharSequence text = tvOrderAmount.getText();
                    if (OrderAmountDeductionCouponView.shouldRemoveTrailingCommaWhenVertical(text)) {
                        // Calling setText here, before super.onMeasure, may request another layout
                        // pass. In that pass the width is measured again with the comma counted.
                        tvOrderAmount.setText(text.subSequence(0, text.length() - 1));
                    }
                } else if (appendComma) {
                    // Appended through a SpannableStringBuilder so the strikethrough span already
                    // on the amount text is kept.
                    tvOrderAmount.setText(new SpannableStringBuilder(amountText).append("，"));
                }
            }
        }
        // Runs after any setText above so children are measured with the final text and
        // orientation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With the discount GONE, onMeasure stops reorienting and the amount keeps whatever trailing
     * comma it has.
     */
    public void hideDiscount() {
        tvOrderDiscount.setText("");
        tvOrderDiscount.setVisibility(GONE);
    }

    public void updateByDiscountData(DiscountDisplayData discountDisplayData) {
        if (discountDisplayData == null) {
            setVisibility(GONE);
            return;
        }
        boolean hasBalanceDeduct = !TextUtils.isEmpty(discountDisplayData.balanceDeductDesc);
        // showDiscount or deduction text keeps the whole view visible; the discount TextView
        // itself shows only when discountDesc is non-empty.
        if (!discountDisplayData.showDiscount && !hasBalanceDeduct) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // Pre-authorisation hides the amount line whatever else is set.
        if (discountDisplayData.isPreAuth) {
            tvOrderAmount.setVisibility(GONE);
        } else {
            // With deduction text the amount shows even if showOrderAmount is false; text is
            // price, comma, deduction, plus a comma when a discount follows, e.g. "原价¥10.00，D，".
            if (hasBalanceDeduct) {
                tvOrderAmount.setVisibility(VISIBLE);
                String amount = "原价¥" + discountDisplayData.orderAmount;
                String a;
                if (TextUtils.isEmpty(discountDisplayData.discountDesc)) {
                    a = discountDisplayData.balanceDeductDesc;
                } else {
                    a = discountDisplayData.balanceDeductDesc + "，";
                }
                SpannableString spannable = new SpannableString(amount + "，" + a);
                // Strikethrough covers only the price part, from 0 to amount.length(), not the
                // deduction text.
                spannable.setSpan(new StrikethroughSpan(), 0, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvOrderAmount.setText(spannable);
            } else {
                if (discountDisplayData.showOrderAmount) {
                    tvOrderAmount.setVisibility(VISIBLE);
                    String amount = "原价¥" + discountDisplayData.orderAmount;
                    // The trailing comma leads into the discount; onMeasure removes it when the
                    // layout stacks.
                    SpannableString spannable = new SpannableString(amount + "，");
                    spannable.setSpan(new StrikethroughSpan(), 0, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvOrderAmount.setText(spannable);
                } else {
                    tvOrderAmount.setVisibility(GONE);
                }

            }
        }
        // Runs on every path past the visibility checks, pre-auth included.
        tvOrderDiscount.setText(discountDisplayData.discountDesc);
        tvOrderDiscount.setVisibility(TextUtils.isEmpty(discountDisplayData.discountDesc) ? GONE : VISIBLE);
    }

    /**
     * INVISIBLE counts as not showing; only VISIBLE returns true.
     */
    public boolean isShowingOrderAmount() {
        return tvOrderAmount.getVisibility() == VISIBLE;
    }

    public void updateByNewBindCardInfo() {
        NewBindCardInfo newBindCardInfo = PayData.newBindCardInfo;
        // Without bind-card info or its order amount, the global BaseData values are used instead.
        if (newBindCardInfo == null || TextUtils.isEmpty(newBindCardInfo.orderAmount)) {
            updateByPayAmount();
            return;
        }
        boolean hasBalanceDeduct = !TextUtils.isEmpty(newBindCardInfo.balanceDeductDesc);
        boolean hasCoupon = !TextUtils.isEmpty(newBindCardInfo.getOrderCouponDesc());
        boolean show = hasBalanceDeduct || hasCoupon;

        DiscountDisplayData discountDisplayData = new DiscountDisplayData();
        discountDisplayData.orderAmount = newBindCardInfo.orderAmount;
        discountDisplayData.balanceDeductDesc = newBindCardInfo.balanceDeductDesc;
        discountDisplayData.discountDesc = newBindCardInfo.getOrderCouponDesc();
        discountDisplayData.isPreAuth = false;
        // With deduction text, updateByDiscountData shows the amount regardless of this flag.
        discountDisplayData.showOrderAmount = show;
        discountDisplayData.showDiscount = hasCoupon;
        updateByDiscountData(discountDisplayData);
    }

    public void updateByPayAmount() {
        // Uses global BaseData; this view's own visibility is untouched and the discount line is
        // hidden.
        boolean hasBalanceDeduct = !TextUtils.isEmpty(BaseData.balanceDeductDesc);
        tvOrderAmount.setVisibility(hasBalanceDeduct ? VISIBLE : GONE);
        if (hasBalanceDeduct) {
            String amount = "原价¥" + BaseData.originalAmount;
            String a = BaseData.balanceDeductDesc;
            SpannableString spannable = new SpannableString(amount + "，" + a);
            spannable.setSpan(new StrikethroughSpan(), 0, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOrderAmount.setText(spannable);
        }

        tvOrderDiscount.setVisibility(GONE);
    }

    public void updateDiscount(Context context, GetDeductionByBankMsg msg) {
        // A null or empty message falls back to the bind-card info path.
        if (msg == null || msg.isNull()) {
            updateByNewBindCardInfo();
            return;
        }
        DiscountDisplayData displayData = new DiscountDisplayData();
        displayData.showOrderAmount = msg.shouldShowDeletedOrderAmount();
        displayData.orderAmount = msg.orderAmount;
        displayData.balanceDeductDesc = msg.balanceDeductDesc;
        displayData.isPreAuth = false;
        displayData.discountDesc = msg.getDisplayDeduction(context);
        displayData.showDiscount = !TextUtils.isEmpty(displayData.discountDesc);
        updateByDiscountData(displayData);
        // Passes the displayed order amount to BaseData after the view has been updated.
        BaseData.setColloctDataOrderAmount(displayData.orderAmount);
    }
}
