package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogicUtil;

/**
 * The order's amounts as the server computed them (after coupons and balance deduction);
 * initAmountData publishes them for the pay pages.
 */
public class GetPayAmount {
    public static class Amount {
        public String orderAmount;
        public String displayPayOrderAmount;
        public String orderCouponDesc;
        public String balanceDeductAmount;
        public String balanceDeductDesc;
        public String balanceDeductTitle;
        public String displayBalanceAmount;
        public String displayQuickPayAmount;
        public String payReturnCouponDesc;
    }

    public Amount amount;
    public String orderAmount;
    public String displayPayOrderAmount;
    public String displayBalanceAmount;
    public String displayQuickPayAmount;
    public String orderCouponDesc;
    public String payReturnCouponDesc;

    public void initAmountData() {
        BaseData.payReturnCouponDesc = payReturnCouponDesc;
        if (amount != null) {
            BaseData.orderAmount = LogicUtil.getBigDecimalFromString(amount.displayPayOrderAmount);
            BaseData.orderCouponDesc = amount.orderCouponDesc;
            BaseData.balanceDeductDesc = amount.balanceDeductDesc;
            BaseData.balanceDeductAmount = amount.balanceDeductAmount;
        } else {
            BaseData.orderAmount = LogicUtil.getBigDecimalFromString(displayPayOrderAmount != null ? displayPayOrderAmount : orderAmount);
            BaseData.orderCouponDesc = orderCouponDesc;
        }
    }
}
