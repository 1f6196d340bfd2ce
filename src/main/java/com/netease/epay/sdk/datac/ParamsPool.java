package com.netease.epay.sdk.datac;

/**
 * Where the SDK's logs are sent and which app sends them (test apps' ids start with TEST_APP_ID).
 */
public class ParamsPool {
    public static final String TEST_APP_ID = "com.netease.epaysdk";
    public static String appID;
    public static String sentryURL;
}
