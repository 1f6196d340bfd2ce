/*
 * Gson-mapped wallet summary: balance, identity and phone flags, masked name and phone, help and
 * account-detail URLs, and fingerprint permission.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class PopoWalletInfo {

    /**
     * balanceAmount and cardCount are kept as strings as received; nothing here parses them.
     */
    @SerializedName("balanceAmount")
    public String balanceAmount;

    @SerializedName("agreementInfoUrl")
    public String agreementInfoUrl;

    /**
     * The boolean flags default to false when their keys are missing.
     */
    @SerializedName("hasShortPwd")
    public boolean hasShortPwd;

    // 是否实名
    @SerializedName("isIdentified")
    public boolean isIdentified;

    @SerializedName("cardCount")
    public String cardCount;

    @SerializedName("maskRealName")
    public String maskRealName;

    // 是否预留过手机
    @SerializedName("hasProtectPhone")
    public boolean hasProtectPhone;

    @SerializedName("maskProtectPhone")
    public String maskProtectPhone;

    // 帮助中心
    @SerializedName("selfHelpUrl")
    public String selfHelpUrl;

    // 财务展示地址
    @SerializedName("h5AccountDetail")
    public String h5AccountDetail;

    @SerializedName("fingerprintPermissionDto")
    public FingerprintDto fingerprintPermissionDto;
}
