package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.SwitchAccount;

import java.util.List;

/**
 * Whether the payer may switch to another account here, how, and the accounts used before.
 */
public class SwitchAccountPermit {
    public boolean switchable;
    public boolean smsUseable;
    public String nonce;
    public String disableReason;
    public List<SwitchAccount> historyAccountList;

    public static SwitchAccountPermit newInstance(boolean switchable, String disableReason) {
        SwitchAccountPermit permit = new SwitchAccountPermit();
        permit.switchable = switchable;
        permit.disableReason = disableReason;
        return permit;
    }
}
