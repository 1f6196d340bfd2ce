package com.netease.epay.sdk.base.model;

import java.io.Serializable;

/**
 * The phone number to prefill for an SMS check, and which kind (e.g. "QuickPay") it is.
 */
public class PrefillMobilePhone implements Serializable {
    public String mobilePhone;
    public String phoneType;
    public String quickPayId;
}
