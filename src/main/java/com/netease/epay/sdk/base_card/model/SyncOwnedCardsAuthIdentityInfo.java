package com.netease.epay.sdk.base_card.model;

/**
 * The (masked) identity shown when syncing owned cards, and where it came from.
 */
public class SyncOwnedCardsAuthIdentityInfo {
    public String maskedTrueName;
    public String maskedCertNo;
    public String identityAuthText;
    public String identityOrigin;
}
