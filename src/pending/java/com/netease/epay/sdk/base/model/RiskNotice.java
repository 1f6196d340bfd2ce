package com.netease.epay.sdk.base.model;

import O7.c_2;

/**
 * The token presumably accompanies the message it belongs to.
 */
public class RiskNotice {
    @c_2("riskNoticeMsg")
    public String riskNoticeMsg;

    @c_2("riskNoticeToken")
    public String riskNoticeToken;
}
