package com.netease.epay.sdk.base.model;

/**
 * The account's identity and the scene the server decided for card binding.
 */
public class IdentityData {
    public IdentityInfo identityInfo;
    public String scene;
}
