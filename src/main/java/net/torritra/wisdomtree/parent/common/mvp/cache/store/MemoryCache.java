/*
 * Process-wide static key-value map shared by the store classes, created lazily on the first get
 * or put.
 */
package net.torritra.wisdomtree.parent.common.mvp.cache.store;

import android.support.v4.util.ArrayMap;

/**
 * 内存缓存
 */
public class MemoryCache {
    private static ArrayMap<String, Object> entries;

    /**
     * 获取缓存
     */
    public static Object get(String key) {
        if (null == entries) {
            entries = new ArrayMap<>();
        }
        // Returns null both for absent keys and for keys explicitly stored as null.
        return entries.get(key);
    }

    /**
     * 存储缓存
     */
    public static void put(String key, Object value) {
        if (null == entries) {
            entries = new ArrayMap<>();
        }
        entries.put(key, value);
    }
}
