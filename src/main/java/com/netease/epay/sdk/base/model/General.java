package com.netease.epay.sdk.base.model;

/**
 * The general risk challenge's options.
 */
public class General implements java.io.Serializable {
    public boolean hasSilentCheck;
    public boolean isAuthVerify;
    public boolean appActive;
}
