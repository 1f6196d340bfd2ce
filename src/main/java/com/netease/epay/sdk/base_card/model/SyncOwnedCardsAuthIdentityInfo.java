package com.netease.epay.sdk.base_card.model;

import java.io.Serializable;

/**
 * The (masked) identity shown when syncing owned cards, and where it came from.
 */
public class SyncOwnedCardsAuthIdentityInfo implements Serializable {
    public String maskedTrueName;
    public String maskedCertNo;
    public String identityAuthText;
    public String identityOrigin;
}
