package com.netease.epay.sdk.base_card.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The discounts a bank's card gives the order: coupon and balance deductions and the amount left
 * to pay.
 */
public class GetDeductionByBankMsg {
    public static class Cell {
        public String id;
        public String amountDesc;
    }

    public static class DeductionDetail {
        public Cell promotions;
        public Cell vouchers;
        public ArrayList<Cell> hongbaos;
        public boolean hasRandomPromotion;
    }

    public DeductionDetail deductionDetail;
    public String couponDeductionAmount;
    public String balanceDeductAmount;
    public String balanceDeductDesc;
    public String orderAmount;
    public String displayPayOrderAmount;
    private boolean empty;

    public boolean isNull() {
        return empty;
    }

    /**
     * Marks the message as "no discount" (the query failed or is being redone).
     */
    public void setNull() {
        empty = true;
        deductionDetail = null;
        couponDeductionAmount = null;
        balanceDeductAmount = null;
    }

    public boolean shouldShowDeletedOrderAmount() {
        return !TextUtils.isEmpty(displayPayOrderAmount) && !TextUtils.equals(displayPayOrderAmount, orderAmount);
    }

    public String getDisplayDeduction(Context context) {
        if (!TextUtils.isEmpty(couponDeductionAmount)) {
            return "已优惠¥" + couponDeductionAmount;
        }
        return deductionDetail != null && deductionDetail.promotions != null ? deductionDetail.promotions.amountDesc : null;
    }
}
