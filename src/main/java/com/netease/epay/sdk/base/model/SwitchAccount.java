/*
 * Gson-mapped record of one account: id, display id, shown name and a usable flag.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class SwitchAccount {
    public String accountId;
    public String displayAccountId;
    @SerializedName("showAccountName")
    public String showAccountName;
    public boolean useable;
}
