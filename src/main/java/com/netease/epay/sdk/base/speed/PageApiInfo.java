/*
 * Tracks how long one API a page waits for takes: markRequestStart stamps the clock,
 * markRequestFinish turns that stamp into elapsed millis, and opt is kept as given for callers to
 * read.
 */
package com.netease.epay.sdk.base.speed;

/**
 * The load timing of one API a page waits for: -1 until its response arrived.
 */
class PageApiInfo {
    private final String api;
    private final boolean opt;
    private long startTime = -1;
    private long costTime = -1;

    PageApiInfo(String api, boolean opt) {
        this.api = api;
        this.opt = opt;
    }

    boolean isOpt() {
        return opt;
    }

    boolean isLoading() {
        return startTime > 0 && costTime < 0;
    }

    void markRequestStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * A finish with no earlier start leaves costTime at -1 rather than a duration counted from
     * zero.
     */
    void markRequestFinish() {
        if (startTime > 0) costTime = System.currentTimeMillis() - startTime;
    }

    long getCostTime() {
        return costTime;
    }

    String getApi() {
        return api;
    }
}
