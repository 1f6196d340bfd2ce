package com.netease.epay.sdk.base_pay.model;

/**
 * The bank's online pay page.
 */
public class H5BankUrl {
    public String h5EbankUrl;
}
