package com.netease.epay.sdk.base_pay.model;

/**
 * Prepaid funds that may pay the order; selected is whether the user chose to use them.
 */
public class PrepayInfo {
    public static boolean selected = true;
    public String amount;
    public String desc;
}
