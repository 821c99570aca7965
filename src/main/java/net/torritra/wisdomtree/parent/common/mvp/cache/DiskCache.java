/*
 * Stores UTF-8 strings on disk in an OkHttp DiskLruCache kept under the app's cache directory,
 * with one shared DiskCache per file name. Callers get an instance through getInstance; putString
 * then writes a value and getString reads it back, and both hash the key first. I/O failures are
 * printed and swallowed, so a failed read returns null and a failed write leaves no new entry.
 */
package net.torritra.wisdomtree.parent.common.mvp.cache;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import net.torritra.wisdomtree.parent.common.GeApp;

import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 基于 DiskLruCache 的 磁盘缓存
 */
public class DiskCache {
    /**
     * One instance per cache folder name; the parameters of the first request for a name are kept
     * for all later ones.
     */
    private static ArrayMap<String, DiskCache> instances = new ArrayMap<>();
    private static final Charset utf8Charset = Charset.forName("UTF-8");
    private final DiskLruCache diskLruCache;

    public static DiskCache getInstance(String file) {
        // Defaults to version 1, one value per entry and 300 * 1024 = 307200 bytes.
        return getInstance(file, 1, 1, 300 * 1024);
    }

    public static DiskCache getInstance(String file, int version, int count, long cacheSize) {
        DiskCache instance = instances.get(file);
        if (null == instance) {
            instance = new DiskCache(file, version, count, cacheSize);
            instances.put(file, instance);
        }
        return instance;
    }

    private static File getCacheFile(Context context, String file) {
        String path;
        path = context.getCacheDir().getPath();
        return new File(path + File.separator + file);
    }

    private DiskCache(String cacheFile, int version, int count, long cacheSize) {
        File file = getCacheFile(GeApp.getInstance(), cacheFile);
        diskLruCache = DiskLruCache.create(FileSystem.SYSTEM, file, version, count, cacheSize);
    }

    public void putString(String key, String value) {
        // MD5 hex turns any key into 32 lowercase hex characters, which DiskLruCache accepts as an
        // entry key.
        key = Util.md5Hex(key);
        DiskLruCache.Editor edit = null;
        try {
            edit = diskLruCache.edit(key);
            BufferedSink buffer = Okio.buffer(edit.newSink(0));
            buffer.writeString(value, utf8Charset).close();
            edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if (edit != null) {
                // Aborting discards the partial write so the entry stays as it was before.
                edit.abortUnlessCommitted();
            }
        }
    }

    public String getString(String key) {
        String result = null;
        key = Util.md5Hex(key);
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                BufferedSource buffer = Okio.buffer(snapshot.getSource(0));
                result = buffer.readString(utf8Charset);
                buffer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
