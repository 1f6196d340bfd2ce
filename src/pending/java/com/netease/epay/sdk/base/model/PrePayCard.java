package com.netease.epay.sdk.base.model;

import O7.c_2;

import java.io.Serializable;

/**
 * Serializable prepaid card model. status holds one of the STATUS_* values, and statusCn is its
 * display text.
 */
public class PrePayCard implements Serializable {

    // 可用
    public static final String STATUS_ACTIVE = "ACTIVE";
    // 过期
    public static final String STATUS_EXPIRE = "EXPIRE";
    // 已使用
    public static final String STATUS_USED = "USED";
    // 已绑定
    public static final String STATUS_BIND = "BIND";
    // 平台不可用
    public static final String STATUS_PLATFORM_UNAVAILABLE = "PLATFORM_UNAVAILABLE";
    // 跨平台不可用
    public static final String STATUS_CROSS_PLATORM_UNAVAILABLE = "CROSS_PLATORM_UNAVAILABLE";
    // 冻结
    public static final String STATUS_LOCK = "LOCK";
    // 关闭
    public static final String STATUS_CLOSED = "CLOSED";

    @c_2("precardNo")
    public String precardNo;

    @c_2("precardDesc")
    public String precardDesc;

    /**
     * Amounts are kept as received strings, and no arithmetic is done here.
     */
    @c_2("denomination")
    public String denomination;

    @c_2("denominationDesc")
    public String denominationDesc;

    @c_2("expireTime")
    public String expireTime;

    @c_2("balance")
    public String balance;

    @c_2("status")
    public String status;

    @c_2("statusCn")
    public String statusCn;

    @c_2("tradeListUrl")
    public String tradeListUrl;

    @c_2("precardStyleUrl")
    public String precardStyleUrl;

    /**
     * Defaults to false when absent.
     */
    @c_2("isSelected")
    public boolean isSelected;

    @c_2("deductionAmount")
    public String deductionAmount;

    @c_2("unavailableReason")
    public String unavailableReason;

}
