/*
 * Holds only the token of the backup payment method.
 */
package com.netease.epay.sdk.base.model;

/**
 * 备用支付方式即其他支付
 */
public class OtherPayInfo {
    public String token;
}
