/*
 * Holds the account's mobile and short-password state; getMobile gives null when accountInfo is
 * absent.
 */
package com.netease.epay.sdk.base.model;

/**
 * The account's contact and password state.
 */
public class AccountInfoDto {
    public AccountInfo accountInfo;

    public String getMobile() {
        return accountInfo == null ? null : accountInfo.mobile;
    }

    public static class AccountInfo {
        public String mobile;
        public boolean hasShortPwd;
    }
}
