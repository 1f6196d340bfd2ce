package com.netease.epay.sdk.base.model;

/**
 * Whether fingerprint pay is open, and may be set or used, for the account.
 */
public class FingerprintStatus {
    public FingerprintDto fingerprintPermissionDto;
}
