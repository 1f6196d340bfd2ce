package com.netease.gapd.qiyukf;

/**
 * Build settings of the QiYu customer-service module. A local build has no QiYu app key.
 */
public final class BuildConfig {
    public static final String QIYU_APP_KEY = "";

    private BuildConfig() {
    }
}
