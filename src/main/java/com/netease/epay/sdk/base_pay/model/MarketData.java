package com.netease.epay.sdk.base_pay.model;

/**
 * A marketing note shown in the checkout.
 */
public class MarketData {
    public String title;
    public String desc;
}
