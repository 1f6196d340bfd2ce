/*
 * Serializable Gson model for a prepaid card: its number and description, denomination, expiry,
 * balance, status with display text, and link URLs, plus selection and deduction fields.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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

    @SerializedName("precardNo")
    public String precardNo;

    @SerializedName("precardDesc")
    public String precardDesc;

    /**
     * Amounts such as denomination, balance and deductionAmount arrive as strings and are not
     * parsed here.
     */
    @SerializedName("denomination")
    public String denomination;

    @SerializedName("denominationDesc")
    public String denominationDesc;

    @SerializedName("expireTime")
    public String expireTime;

    @SerializedName("balance")
    public String balance;

    @SerializedName("status")
    public String status;

    @SerializedName("statusCn")
    public String statusCn;

    @SerializedName("tradeListUrl")
    public String tradeListUrl;

    @SerializedName("precardStyleUrl")
    public String precardStyleUrl;

    /**
     * Defaults to false when the key is missing.
     */
    @SerializedName("isSelected")
    public boolean isSelected;

    @SerializedName("deductionAmount")
    public String deductionAmount;

    /**
     * Reason text shown for a card that cannot be used.
     */
    @SerializedName("unavailableReason")
    public String unavailableReason;

}
