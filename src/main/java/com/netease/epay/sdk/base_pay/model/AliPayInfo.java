package com.netease.epay.sdk.base_pay.model;

/**
 * Alipay as a pay method of the checkout.
 */
public class AliPayInfo {
}
