/*
 * Keeps one static HashMap shared by every caller; lookup returns the mapped value, or null when
 * the key is absent, and two getters read a static current key and counter that start at null and
 * 0.
 */
package app.cache2;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串缓存工具类
 */
public class StringCache {

    private static Map<String, String> cache = new HashMap<>();
    private static String currentKey;
    private static int counter = 0;
    /**
     * 获取指定key的缓存值
     */
    public static String lookup(String key) {
        return cache.get(key);
    }

    public static String getCurrentKey() {
        return currentKey;
    }

    public static int getCounter() {
        return counter;
    }
}
