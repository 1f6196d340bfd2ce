package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base_pay.model.BalanceInfo;

/**
 * The wallet account page's summary: balance, card and red packet counts.
 */
public class AccountDetail {
    public BalanceInfo balanceInfo;
    public int cardCount;
    public int hongbaoCount;
    public String couponMainUrl;
    public boolean isAllowCharge;
}
