/*
 * Keeps decoded bitmaps in memory in one process-wide least-recently-used cache whose budget is
 * counted in bytes rather than entries.
 */
package com.netease.epay.sdk.base.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    final LruCache<String, Bitmap> cache;
    private static BitmapCache instance;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, measured against each bitmap's allocation byte count.
     */
    private static final int MAX_SIZE = 20 * 1024 * 1024;

    private BitmapCache(int maxSize) {
        int m = maxSize;
        // LruCache rejects a maximum of zero or less, so zero is raised to 1.
        if (maxSize == 0) {
            m = 1;
        }
        cache = new LruCache<String, Bitmap>(m) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                if (bitmap != null) {
                    return bitmap.getAllocationByteCount();
                }
                return super.sizeOf(key, bitmap);
            }
        };
    }

    public static BitmapCache get() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache(MAX_SIZE);
                }
            }
        }
        return instance;
    }


    void clear() {
        cache.evictAll();
    }


    int maxSize() {
        return cache.maxSize();
    }


    void set(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || bitmap == null");
        }

        // A bitmap larger than the whole budget is not stored, and any older entry under the same
        // key is dropped, so a lookup cannot return the previous image.
        if (bitmap.getAllocationByteCount() > maxSize()) {
            cache.remove(key);
            return;
        }
        cache.put(key, bitmap);
    }


    public Bitmap get(String key) {
        return cache.get(key);
    }
}
