package com.netease.epay.sdk.base.model;

/**
 * The server's handle of a sent SMS code.
 */
public class SmsCode {
    public String chargeId;
    public String oriMerchSeq;
}
