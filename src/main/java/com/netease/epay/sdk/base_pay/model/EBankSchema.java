package com.netease.epay.sdk.base_pay.model;

/**
 * The link that opens the bank's own app for a pay.
 */
public class EBankSchema {
    public String schema;
}
