/*
 * Keeps one SdkRegistry per product in a static concurrent map, along with a shared static
 * Context. Each instance holds that product's config, capabilities and state flags.
 */
package com.netease.loginapi;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK的管理类，按product保存各自的实例
 */
public class SdkRegistry {
    public static Context context;
    public  SdkConfig2 config;
    /**
     * A plain HashMap, unlike the concurrent static instance map.
     */
    public final HashMap<String, URSdkCapability> capabilities = new HashMap<String, URSdkCapability>();
    public boolean enabled = true;
    public boolean destroyed = false;
    public static ConcurrentHashMap<String, SdkRegistry> instances = new ConcurrentHashMap<String, SdkRegistry>();
    public KeyManager core;

    /**
     * A new product's instance is added with putIfAbsent, so threads asking for it at once all
     * receive the same instance.
     */
    public static SdkRegistry getInstance(String product) {
        SdkRegistry instance = instances.get(product);
        if (instance == null) {
            SdkRegistry created = new SdkRegistry();
            instance = instances.putIfAbsent(product, created);
            if (instance == null) {
                instance = created;
            }
        }
        // Checked on every call, so a destroyed instance keeps throwing; getInstance neither
        // removes nor resets it.
        if (instance.destroyed) {
            throw new RuntimeException("SDK已被销毁，请重新对SDK进行初始化操作。若APP未完全退出则建议调用SDK的quit()方法");
        }
        return instance;
    }

    public SdkConfig2 getConfig() {
        return config;
    }
}
