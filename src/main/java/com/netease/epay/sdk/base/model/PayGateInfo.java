package com.netease.epay.sdk.base.model;

/**
 * Which extra card fields a bank requires.
 */
public class PayGateInfo {
    public boolean isNeedCvv2;
    public boolean showPeriod;
}
