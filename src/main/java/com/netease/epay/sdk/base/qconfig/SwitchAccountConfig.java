/*
 * Reads the account switch settings from a remote config; quick switching stays off unless the
 * config turns it on.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * Account switching in the checkout: whether quick switching is on, and the mailbox login page.
 */
public class SwitchAccountConfig implements IConfigFromJson {
    private boolean enableQuickSwitch;
    private String mailUrl;

    public static SwitchAccountConfig query() {
        return ConfigQuery.getInstance().queryCfg("EP_SDK_Switch_Account_Config", new SwitchAccountConfig());
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            // When the key is absent, the flag keeps its current value, false on a new instance.
            enableQuickSwitch = json.optBoolean("enableQuickSwitch", enableQuickSwitch);
            // Unlike the flag, the URL falls back to null, so a config without "mailUrl" leaves no
            // mail page.
            mailUrl = json.optString("mailUrl", null);
        }
        return this;
    }

    public boolean isEnableQuickSwitch() {
        return enableQuickSwitch;
    }

    public String getMailUrl() {
        return mailUrl;
    }
}
