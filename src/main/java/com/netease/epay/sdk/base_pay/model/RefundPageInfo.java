package com.netease.epay.sdk.base_pay.model;

/**
 * Where and when a failed payment's money goes back: the bank, the card and the time it takes.
 */
public class RefundPageInfo {
    public String bankName;
    public String cardNo;
    public String refundSec;
}
