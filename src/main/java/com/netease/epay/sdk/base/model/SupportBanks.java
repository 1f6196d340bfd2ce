package com.netease.epay.sdk.base.model;

/**
 * A bank and card type the SDK can bind.
 */
public class SupportBanks {
    public String bankId;
    public String bankName;
    public String cardType;
}
