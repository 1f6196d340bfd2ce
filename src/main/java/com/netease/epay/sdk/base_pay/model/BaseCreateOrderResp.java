package com.netease.epay.sdk.base_pay.model;

/**
 * A created (proxy) order: its id, or the page to pay it on.
 */
public class BaseCreateOrderResp {
    public String orderId;
    public String redirectPayUrl;
}
