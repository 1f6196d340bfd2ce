package com.netease.epay.sdk.base_card.model;

import java.util.ArrayList;

/**
 * The banks that can be added.
 */
public class QuerySupportAddBanksInfo {
    public ArrayList<SupportAllBank> supportBanks;

    public boolean hasSupportBanks() {
        return supportBanks != null && !supportBanks.isEmpty();
    }
}
