package com.netease.epay.sdk.base_pay.model;

/**
 * UnionPay for orders paid abroad.
 */
public class AbroadUnionPayInfo {
    public String useable;
    public String msg;
}
