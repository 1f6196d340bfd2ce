package com.netease.epay.sdk.base.model;

/**
 * Whether the account is real-name verified, with its (masked) name.
 */
public class IdentityInfo {
    public boolean identified;
    public String trueName;
    public String trueNameMask;
}
