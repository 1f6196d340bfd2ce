/*
 * Keeps each IP's IPModel in a concurrent map keyed by the IP string. Inserting the same IP again
 * replaces its record.
 */
package com.netease.httpdns.score.cache;

import android.content.Context;

import com.netease.httpdns.module.IPModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IPs' speed records, in memory.
 */
public class ScoreCacheManager {

    private final Map<String, IPModel> memoryCache = new ConcurrentHashMap<>();

    public ScoreCacheManager(Context context) {
    }

    public IPModel getIPModel(String ip) {
        return memoryCache.get(ip);
    }

    public void insertModel(String ip, IPModel model) {
        memoryCache.put(ip, model);
    }

    /**
     * Returns a copy, so later inserts or clears leave a list already returned unchanged.
     */
    public List<IPModel> getAllMemoryCache() {
        return new ArrayList<>(memoryCache.values());
    }

    public void clearMemoryCache() {
        memoryCache.clear();
    }
}
