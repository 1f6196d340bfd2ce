package com.netease.epay.sdk.model;

import java.util.List;

/**
 * The secrets the server hands out per business type ("get_sdk_secret.htm").
 */
public class CommonSecretData {
    public List<Secret> sdkSecretInfoList;

    public static class Secret {
        public String businessType;
        public String secret;
    }
}
