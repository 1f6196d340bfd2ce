/*
 * Decides whether a hybrid API call from a page URL is throttled, using a lazily built singleton
 * that reads its rules from BaseData.sCfgData. process picks a rule, counts the call in a fixed
 * time window per key and, once the count passes the limit, answers the callback itself and
 * returns true. Buckets sit in a concurrent map shared by all callers. reset drops the singleton,
 * so the next call rebuilds it from the current config with empty buckets.
 */
package com.netease.epay.sdk.base.hybrid;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.model.HybridRateLimeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命中规则则限流，未命中一律兜底；兜底不启用页级统计。
 */
public class HybridRateLimitManager {

    private static HybridRateLimitManager rateLimitManager;

    /**
     * Can stay null when the config lacks it, and process then lets calls that fall back to it
     * pass.
     */
    private HybridRateLimeConfig.RateLimitRule global;
    private final List<String> whitelist = new ArrayList<>();
    private final List<HybridRateLimeConfig.RateLimitRule> rateLimits = new ArrayList<>();

    /**
     * Keys combine the rule api, the requested api and the page key; entries are only dropped by
     * reset discarding the whole instance.
     */
    private final ConcurrentHashMap<String, Bucket> buckets = new ConcurrentHashMap<>();

    /**
     * Fixed window counter; count starts at 0 and the call that creates the bucket is counted by
     * the increment that follows.
     */
    private static final class Bucket {
        long windowStartSec;
        final AtomicInteger count = new AtomicInteger(0);

        Bucket(long nowSec) {
            this.windowStartSec = nowSec;
        }
    }


    private HybridRateLimitManager(HybridRateLimeConfig cfg) {
        if (cfg != null) {
            this.global = cfg.global;
            if (cfg.whitelist != null) {
                this.whitelist.clear();
                this.whitelist.addAll(cfg.whitelist);
            }
            if (cfg.rules != null) {
                this.rateLimits.clear();
                this.rateLimits.addAll(cfg.rules);
            }
        }
    }

    /**
     * The config is read only when the instance is built, so later changes to sCfgData apply only
     * after reset.
     */
    private static synchronized HybridRateLimitManager getInstance() {
        if (rateLimitManager == null) {
            DemoteCfgData demoteCfgData = BaseData.sCfgData;
            if (demoteCfgData != null) {
                rateLimitManager = new HybridRateLimitManager(demoteCfgData.hybridRateLimeConfig);
            } else {
                rateLimitManager = new HybridRateLimitManager(null);
            }
        }
        return rateLimitManager;
    }


    /**
     * Prefix match in list order, and the first hit wins. For example, the template "pay/" matches
     * "pay/confirm?id=1".
     */
    private String matchTemplate(List<String> templates, String requestUrl) {
        for (String rawTpl : templates) {
            if (requestUrl.startsWith(rawTpl)) return rawTpl;
        }
        return null;
    }

    private static final class Picked {
        final HybridRateLimeConfig.RateLimitRule rule;
        final String pageKey; // 命中页级时为模板；兜底时为 ""

        Picked(HybridRateLimeConfig.RateLimitRule rule, String pageKey) {
            this.rule = rule;
            this.pageKey = pageKey;
        }
    }

    /**
     * 命中规则（启用且 api 相等且页面匹配/空数组） → 页级限流；
     * 未命中一律 → 兜底（不启用页级统计，pageKey=""）。
     */
    private Picked pickRule(String api, String requestUrl) {
        // A whitelisted api returns null, which process treats as not limited.
        if (whitelist.contains(api)) {
            return null;
        }
        for (HybridRateLimeConfig.RateLimitRule r : rateLimits) {
            // Boolean.TRUE.equals treats a null enabled as disabled.
            if (!Boolean.TRUE.equals(r.enabled)) continue;
            if (!api.equals(r.api)) continue;

            // pages 空数组 = 对所有页面生效（允许）
            if (r.pages != null && !r.pages.isEmpty()) {
                String tpl = matchTemplate(r.pages, requestUrl);
                if (tpl == null) continue; // 不匹配，继续往下找（可能命中其它规则或兜底）
                return new Picked(r, tpl);
            } else {
                // 命中规则但页面放空：“对所有页面生效” → 也按规则页级限流（用同一个统计键，页模板为空串）
                return new Picked(r, "");
            }
        }
        // 未命中 → 兜底（不启用页级统计）
        return new Picked(global, "");
    }


    public static boolean process(String api, String requestUrl, JsCallback cb) {
        // An empty api or URL is never limited.
        if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(api)) return false;

        HybridRateLimitManager hybridRateLimitManager = getInstance();
        if (hybridRateLimitManager == null) return false;

        Picked picked = hybridRateLimitManager.pickRule(api, requestUrl);
        if (picked == null) return false;
        HybridRateLimeConfig.RateLimitRule rule = picked.rule;
        if (rule == null) return false;

        final long nowSec = System.currentTimeMillis() / 1000L;

        // 统计键：命中规则用统一键；兜底也用统一键（pageKey=""）；白名单已在 pickRule 放过
        final String key = rule.api + "#" + api + "#" + picked.pageKey;
        Bucket bucket = hybridRateLimitManager.buckets.get(key);
        if (bucket == null) {
            bucket = new Bucket(nowSec);
            // If two threads create a bucket for the same key at once, putIfAbsent keeps the
            // first, and the other thread adopts it.
            Bucket old = hybridRateLimitManager.buckets.putIfAbsent(key, bucket);
            if (old != null) bucket = old;
        }

        boolean hit = false;
        synchronized (bucket) {
            // Once windowSec seconds have passed since the window began, a new window opens and
            // this call counts as 1. With windowSec 10 and maxCalls 3, calls at seconds 0, 1 and 2
            // count 1 to 3 and pass, a fourth call at second 3 counts 4 and is limited, and a call
            // at second 10 resets the count to 1.
            if (nowSec - bucket.windowStartSec >= rule.windowSec) {
                bucket.windowStartSec = nowSec;
                bucket.count.set(1);
            } else {
                // Rejected calls still raise the count, so the window stays blocked until it
                // expires.
                if (bucket.count.incrementAndGet() > rule.maxCalls) {
                    hit = true;
                }
            }
        }
        if (hit) {
            if (cb != null) {
                // The callback gets a code 9 response naming the api. Returning true tells the
                // caller the call is already answered.
                cb.confirm(FinanceRep.createRep(9, api));
            }
            return true;
        }
        return false;
    }

    public static void reset() {
        rateLimitManager = null;
    }
}
