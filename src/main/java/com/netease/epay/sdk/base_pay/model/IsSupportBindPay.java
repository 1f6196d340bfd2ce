package com.netease.epay.sdk.base_pay.model;

/**
 * Whether a bank's card can be bound while paying.
 */
public class IsSupportBindPay {
    public boolean isSupport;
}
