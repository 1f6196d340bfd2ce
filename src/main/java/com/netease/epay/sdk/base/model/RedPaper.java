package com.netease.epay.sdk.base.model;

/**
 * A red packet (coupon) offered for the order.
 */
public class RedPaper {
    public String id;
    public String hongbaoAmount;
    public String deadline;
    public String msg;
    public boolean isMark;
}
