/*
 * Stores string values for H5 pages by key, either in an in-memory map or in the private
 * SharedPreferences file "h5c_storage", chosen per message by isPersistence. The static
 * get(Context) lazily creates one shared instance over the application context. The instance
 * methods get and save then read and write the value through the message object itself.
 */
package com.netease.epay.sdk.h5c.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.epay.sdk.h5c.msg.H5cStorageMsg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * h5c storage.
 */
public class H5cStorage {
    private Context context;

    /**
     * 存储到缓存
     */
    private final Map<String, String> memoryCache;

    private static H5cStorage INSTANCE;

    private H5cStorage(Context context) {
        this.context = context.getApplicationContext();
        this.memoryCache = new LinkedHashMap<>();
    }

    /**
     * 清除
     */
    public static void clear(){
        if (INSTANCE == null) {
            return;
        }
        INSTANCE.memoryCache.clear();
        INSTANCE = null;
    }

    static SharedPreferences getSp(Context aContext) {
        return aContext.getSharedPreferences("h5c_storage", Context.MODE_PRIVATE);
    }

    /**
     * 获取
     */
    public void get(H5cStorageMsg bizMsg) {
        // A key that was never saved yields null from either store.
        if (!bizMsg.isPersistence) {
            bizMsg.value = memoryCache.get(bizMsg.getKey());
        } else {
            bizMsg.value = getSp(context).getString(bizMsg.getKey(), null);
        }
    }

    /**
     * 存储
     */
    public void save(H5cStorageMsg bizMsg) {
        if (!bizMsg.isPersistence) {
            memoryCache.put(bizMsg.getKey(), bizMsg.value);
        } else {
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            getSp(context).edit().putString(bizMsg.getKey(), bizMsg.value).apply();
        }
    }

    public static synchronized H5cStorage get(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new H5cStorage(context);
        }
        return INSTANCE;
    }
}
