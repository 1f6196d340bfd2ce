package com.netease.epay.sdk.base.model;

/**
 * A periodic payment agreement as the server describes it.
 */
public class AutoRenewalInfo {
    public String autoRenewalId;
    public String serviceContent;
    public String serviceDesc;
    public String platformAccountId;
}
