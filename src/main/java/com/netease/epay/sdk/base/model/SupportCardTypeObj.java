package com.netease.epay.sdk.base.model;

import java.util.List;

/**
 * The banks that accept one card type.
 */
public class SupportCardTypeObj {
    public String cardType;
    public List<SupportBanks> banks;
}
