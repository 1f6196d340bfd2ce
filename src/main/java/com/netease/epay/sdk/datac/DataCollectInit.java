package com.netease.epay.sdk.datac;

/**
 * How data collection is set up: whether it is on, where it reports, in batches of which size.
 */
public class DataCollectInit {
    public final boolean enable;
    public final String url;
    public final String appKey;
    public final boolean batchEnable;
    public final int batchSize;
    public final Class<?> wrapperClass;
    private boolean debug;

    public DataCollectInit(boolean enable, String url, String appKey, boolean batchEnable, int batchSize, Class<?> wrapperClass) {
        this.enable = enable;
        this.url = url;
        this.appKey = appKey;
        this.batchEnable = batchEnable;
        this.batchSize = batchSize;
        this.wrapperClass = wrapperClass;
    }

    public DataCollectInit debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }
}
