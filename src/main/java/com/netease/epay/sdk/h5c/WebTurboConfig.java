/*
 * Holds the switches the H5 checkout reads before showing pages. The Builder writes into a single
 * instance, and build() returns that same instance. Setters called after build therefore change
 * the config already returned, and repeated builds all share one object.
 */
package com.netease.epay.sdk.h5c;

import java.util.List;

/**
 * What the H5 checkout prepares ahead of its pages: a ready web view, preloaded resources,
 * prefetched DNS, offline packages, and how long the loading page may stay.
 */
public class WebTurboConfig {
    public boolean enableWebViewPrepare;
    public boolean enableWebResourcePreload;
    public boolean enableDnsPrefetch;
    public boolean enableOfflinePkg;
    public boolean enableOfflinePkgPrefetch;
    /**
     * The builder has no setter for this field, dismissLoadingDelayMillis or
     * enableOfflinePkgPrefetch. They stay null, 0 or false unless assigned directly, since they
     * are public.
     */
    public List<String> prefetchDomainList;
    public long dismissLoadingDelayMillis;

    @Override
    public String toString() {
        // Prints only the four flags that the builder sets.
        return "WebTurboConfig{webViewPrepare=" + enableWebViewPrepare + ", webResourcePreload=" + enableWebResourcePreload
                + ", dnsPrefetch=" + enableDnsPrefetch + ", offlinePkg=" + enableOfflinePkg + "}";
    }

    public static class Builder {
        private final WebTurboConfig config = new WebTurboConfig();

        public Builder enableWebViewPrepare(boolean enable) {
            config.enableWebViewPrepare = enable;
            return this;
        }

        public Builder enableWebResourcePreload(boolean enable) {
            config.enableWebResourcePreload = enable;
            return this;
        }

        public Builder enableDnsPrefetch(boolean enable) {
            config.enableDnsPrefetch = enable;
            return this;
        }

        public Builder enableOfflinePkg(boolean enable) {
            config.enableOfflinePkg = enable;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public WebTurboConfig build() {
            return config;
        }
    }
}
