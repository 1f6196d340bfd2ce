package com.netease.httpdns.http;

/**
 * Whether IPv6 requests are downgraded to IPv4 after an IPv6 request failed; a new server list
 * ({@link #initFreeze}) lifts it.
 */
public class FreezeManager {

    private static final FreezeManager INSTANCE = new FreezeManager();

    private volatile boolean downgrade = false;

    public static FreezeManager getInstance() {
        return INSTANCE;
    }

    public boolean isDowngrade() {
        return downgrade;
    }

    public void downgrade() {
        downgrade = true;
    }

    public void initFreeze() {
        downgrade = false;
    }
}
