package com.netease.epay.sdk.base_pay.model;

import java.util.List;

/**
 * Whether the payer may switch to another account here, how, and the accounts used before.
 */
public class SwitchAccountPermit {
    public boolean switchable;
    public boolean smsUseable;
    public String nonce;
    public String disableReason;
    public List<String> historyAccountList;

    public static SwitchAccountPermit newInstance(boolean switchable, String disableReason) {
        SwitchAccountPermit permit = new SwitchAccountPermit();
        permit.switchable = switchable;
        permit.disableReason = disableReason;
        return permit;
    }
}
