package com.netease.epay.sdk.base_card.model;

import java.util.ArrayList;

/**
 * Banks whose cards can be bound through the bank's own page.
 */
public class QuerySupportGateSign {
    public ArrayList<SupportAddBank> banks;
}
