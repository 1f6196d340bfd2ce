package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

/**
 * Banks that match a card number prefix.
 */
public class QueryCardTypeInfo {
    public ArrayList<SupportBanks> supportBanks;
}
