package com.netease.epay.sdk.base_card.model;

/**
 * What the order summary shows: the amount (struck through when discounted), discount and
 * balance deduction texts.
 */
public class DiscountDisplayData {
    public String orderAmount;
    public String discountDesc;
    public String balanceDeductDesc;
    public boolean showDiscount;
    public boolean showOrderAmount;
    public boolean isPreAuth;
}
