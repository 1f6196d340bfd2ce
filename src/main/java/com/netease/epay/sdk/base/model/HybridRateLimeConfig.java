/*
 * Limits on native calls: a global rule, a whitelist, and per-API rules with a window in seconds,
 * max calls and pages.
 */
package com.netease.epay.sdk.base.model;

import java.util.List;

/**
 * 原生方法调用的频率限制配置。
 */
public class HybridRateLimeConfig {
    public static class RateLimitRule {
        public String api;
        public boolean enabled;
        public int windowSec;
        public int maxCalls;
        public List<String> pages;
    }

    public RateLimitRule global;
    public List<String> whitelist;
    public List<RateLimitRule> rules;
}
