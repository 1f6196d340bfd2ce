/*
 * String constants naming three payment types, shared as plain values rather than an enum.
 */
package com.netease.epay.sdk.core;

public class PayType {
    public static final String INSTALLMENT_PAY = "installment";
    public static final String ONE_CLICK_ADD_CARD_PAY = "oneClickAddCardPay";
    public static final String PRE_AUTH_PAY = "preAuth";
}
