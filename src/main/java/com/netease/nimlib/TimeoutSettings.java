/*
 * Holds one process-wide pair of connect and socket timeouts, both 30,000, exposed read-only
 * through a lazily created shared instance.
 */
package com.netease.nimlib;

public class TimeoutSettings {

    /**
     * Loaded only on the first getInstance call, and JVM class initialization runs once, so a
     * single instance is created.
     */
    private static class InstanceHolder {
        public static final TimeoutSettings INSTANCE = new TimeoutSettings();
    }

    public static TimeoutSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private int connectTimeout = 30 * 1000;
    private int socketTimeout = 30 * 1000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

}
