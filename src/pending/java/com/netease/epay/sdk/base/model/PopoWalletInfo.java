package com.netease.epay.sdk.base.model;

import O7.c_2;

/**
 * Response model for wallet account details. Booleans default to false when their keys are absent.
 */
public class PopoWalletInfo {

    @c_2("balanceAmount")
    public String balanceAmount;

    @c_2("agreementInfoUrl")
    public String agreementInfoUrl;

    @c_2("hasShortPwd")
    public boolean hasShortPwd;

    // 是否实名
    @c_2("isIdentified")
    public boolean isIdentified;

    /**
     * Both the count and the balance are kept as strings exactly as received, not as numbers.
     */
    @c_2("cardCount")
    public String cardCount;

    @c_2("maskRealName")
    public String maskRealName;

    // 是否预留过手机
    @c_2("hasProtectPhone")
    public boolean hasProtectPhone;

    @c_2("maskProtectPhone")
    public String maskProtectPhone;

    // 帮助中心
    @c_2("selfHelpUrl")
    public String selfHelpUrl;

    // 财务展示地址
    @c_2("h5AccountDetail")
    public String h5AccountDetail;

    @c_2("fingerprintPermissionDto")
    public FingerprintDto fingerprintPermissionDto;
}
