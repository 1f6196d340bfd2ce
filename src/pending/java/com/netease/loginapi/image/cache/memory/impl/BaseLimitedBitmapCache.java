/*
 * Keeps an in-memory bitmap cache bounded by total byte size. The implementing class holds the
 * entries and supplies keys(), remove() and an eviction order through sortedRecyclableBitmaps().
 * This base class tracks the running byte total in mCachedSize. put() adds each new bitmap's size
 * first, and once the total passes MAX_LIMITED_SIZE it removes records in the supplied order until
 * the total fits or the records run out. clear() and put() run under mLock. CacheRecord holds
 * per-entry creation time, last use, use count and size, which an eviction order can sort on.
 */
package com.netease.loginapi.image.cache.memory.impl;

import android.graphics.Bitmap;

import com.netease.loginapi.image.BitmapConstant;
import com.netease.loginapi.image.BitmapUtils;
import com.netease.loginapi.image.cache.memory.BitmapMemoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseLimitedBitmapCache<K> implements BitmapMemoryCache<K> {
    public ReentrantLock mLock = new ReentrantLock();
    public static final long MAX_LIMITED_SIZE = BitmapConstant.MAX_CACHE_SIZE;
    public AtomicInteger mCachedSize = new AtomicInteger(0);

    /**
     * A null bitmap counts as 0 bytes. Otherwise the size is computed from width, height and pixel
     * config, not read from the bitmap's own allocation.
     */
    public static long bitmapSize(Bitmap bmp) {
        return bmp == null ? 0L : BitmapUtils.bitmapSize(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
    }

    @Override
    public long cacheSize() {
        return mCachedSize.get();
    }

    @Override
    public void clear() {
        this.mLock.lock();
        try {
            // The keys are copied into a separate list first, so remove() can change the
            // underlying collection without disturbing this loop.
            Collection<K> ref = this.keys();
            ArrayList<K> keys = new ArrayList<K>();
            keys.addAll(ref);
            for (K key : keys) {
                remove(key);
            }
            // The total is forced to zero after the removals whether or not remove() already
            // decremented it, so no leftover count survives a clear.
            this.mCachedSize.set(0);

            System.gc();
        } finally {
            this.mLock.unlock();
        }
    }

    /**
     * Callers pass a negative size to shrink the total; put() does this when remove() leaves the
     * counter untouched.
     */
    public void increaseCacheSize(int size) {
        this.mCachedSize.addAndGet(size);
    }

    /**
     * Converts bytes to megabytes for log text, for example 1572864 bytes becomes "1.5mb".
     */
    public String sizeDesc(long bytes) {
        return bytes / 1024.0F / 1024.0F + "mb";
    }

    @Override
    public boolean put(K key, Bitmap bmp) {
        this.mLock.lock();
        // A null bitmap adds nothing and still reports true. The lock is released here because the
        // try/finally below has not started yet.
        if (bmp == null) {
            mLock.unlock();
            return true;
        }
        try {
            // The new bitmap is counted before the limit check, so its own size can trigger
            // eviction of older records.
            int change = (int) bitmapSize(bmp);
            mCachedSize.addAndGet(change);
            this.print("#CacheSize:" + sizeDesc(mCachedSize.get()));
            if (mCachedSize.get() > MAX_LIMITED_SIZE) {
                // The implementing class decides the order; index 0 is removed first, and the loop
                // stops as soon as the total is back under the limit.
                CacheRecord[] urls = sortedRecyclableBitmaps();
                int i = 0;
                // evict records in the order given until the cache fits the limit again
                while (mCachedSize.get() > MAX_LIMITED_SIZE && i < urls.length) {
                    CacheRecord cacheBitmap = urls[i];
                    Bitmap old = cacheBitmap.bitmap();
                    ++i;
                    this.print("#回收图片:" + cacheBitmap.key);
                    // A cleared or recycled record is removed without any size adjustment here.
                    if (old == null) {
                        this.remove((K) cacheBitmap.key);
                        continue;
                    }
                    // The counter is snapshotted so the code can tell whether remove() already
                    // subtracted this bitmap. Example: total 10 MB, old bitmap 2 MB, and remove()
                    // leaves the counter alone; the snapshot equals the current value, so 2 MB is
                    // subtracted here, giving 8 MB, exactly once.
                    int size = this.mCachedSize.get();
                    this.remove((K) cacheBitmap.key);
                    if (size == mCachedSize.get()) {
                        this.increaseCacheSize((int) -bitmapSize(old));
                    }
                }
            }
        } finally {
            this.mLock.unlock();
        }
        return true;
    }

    /**
     * Empty logging hook that put() feeds with size and eviction messages; subclasses may override
     * it to output them.
     */
    public void print(Object msg) {
    }

    /**
     * Must return the records in the order they should be evicted, first to go first.
     */
    public abstract CacheRecord[] sortedRecyclableBitmaps();

    public static class CacheRecord {
        public Object key;
        public Bitmap bitmap;
        public long createTime;
        public long leastUsedTime;
        public int usedTimes;
        public long size;

        public CacheRecord(Object key, Bitmap cacheBitmap) {
            this.key = key;
            this.bitmap = cacheBitmap;
            // Last-use time starts equal to creation time, so a record that is never read sorts by
            // its age.
            this.createTime = System.currentTimeMillis();
            this.leastUsedTime = this.createTime;
            // Size is fixed when the record is built and is not recomputed if the bitmap changes
            // later.
            this.size = BaseLimitedBitmapCache.bitmapSize(bitmap);
        }

        /**
         * Treats a recycled bitmap as absent, so callers get null instead of a bitmap they cannot
         * draw.
         */
        public Bitmap bitmap() {
            return bitmap == null || bitmap.isRecycled() ? null : bitmap;
        }

        /**
         * Only drops the reference; the bitmap itself is not recycled here.
         */
        public void destory() {
            bitmap = null;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof CacheRecord) {
                CacheRecord rec = (CacheRecord) o;
                // Two records holding equal bitmaps are equal; in every other case the inherited
                // identity comparison decides.
                if (bitmap != null && bitmap.equals(rec.bitmap)) {
                    return true;
                }
            }
            return super.equals(o);
        }

        /**
         * Unlike bitmap(), this read also bumps the use count and last-use time, so only reads
         * through getBitmap() affect usage-based ordering.
         */
        public Bitmap getBitmap() {
            usedTimes++;
            leastUsedTime = System.currentTimeMillis();
            return bitmap();
        }

        public long getCreateTime() {
            return createTime;
        }

        public Object getKey() {
            return key;
        }

        public long getLeastUsedTime() {
            return leastUsedTime;
        }

        public long getSize() {
            return size;
        }

        public int getUsedTimes() {
            return usedTimes;
        }

        @Override
        public int hashCode() {
            return bitmap.hashCode();
        }

        @Override
        public String toString() {
            return "Key:" + key + " UsedTimes:" + usedTimes + " LeastUseTime:" + leastUsedTime;
        }
    }
}
