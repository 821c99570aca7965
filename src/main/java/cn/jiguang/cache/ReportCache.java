/*
 * Keeps a JSON cache of pending report events in app-private storage and uploads it to a report
 * server in size-limited batches. The static field cache mirrors the stored copy. enqueueArray and
 * enqueueObject wrap incoming events in a CacheWriteTask on a single-thread executor.
 * sendCachedReports merges new events into the cached object, splits the pending array into
 * batches and sends each through ReportSender. For each status code it then drops the sent batch,
 * rewrites the remaining events, or deletes the cache. readCache and writeCache store the object
 * as text, with writes serialized by a shared lock. The server URL comes either from a host name
 * that resolves, or from CoreInfo's report URL normalized and remembered in serverUrl.
 */
package cn.jiguang.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.SdkType;
import cn.jiguang.core.Config;
import cn.jiguang.core.data.CoreInfo;
import cn.jiguang.core.data.Timestamps;
import cn.jiguang.core.executor.ExtraInfoProvider;
import cn.jiguang.log.Logger;
import cn.jiguang.util.PushDeviceUtils;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {
    /**
     * In-memory copy of the stored cache, holding the pending-events array under strings[4]; null
     * means not loaded yet or deleted, and sendCachedReports reloads it from storage in that case.
     */
    public static JSONObject cache;
    private static final String cachePrefix;
    private static String domain;
    /**
     * One worker thread, so queued CacheWriteTasks run one at a time in the order they were
     * submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    static final String[] strings;
    static final String TAG = ReportCache.class.getSimpleName();
    /**
     * Path appended by normalizeUrl and getHostUrl to form the report endpoint.
     */
    private static String pathSuffix;
    /**
     * Monitor held by writeCache for the whole write, so two threads never write cache files at
     * the same time.
     */
    private static Object lock = new Object();
    /**
     * Empty until getCurrentUrl or normalizeUrl fills it with the normalized report URL; later
     * calls reuse it.
     */
    private static String serverUrl = "";

    static {
        // Obfuscated string table, decoded once when the class is loaded
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        // Every table entry passes through decode once at class load, and the rest of the class
        // reads the results by fixed index: strings[4] as the events-array key, strings[3] as the
        // main cache key, strings[30] and strings[22] as charset names, and the others as keys or
        // log text.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        domain = decode("");
        pathSuffix = decode("");
        cachePrefix = strings[40] + domain;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s) {
        // XOR with the same key is its own inverse, so running the result through this loop again
        // restores the input; position 7, for instance, uses key 123 because 7 % 5 is 2.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Builds the id as the decimal uid followed by hashHexUtf8 of the uid concatenated with the
     * hash of the secret; for uid 123 the result starts with "123". Returns null when uid is 0 or
     * the hash comes back empty.
     */
    public static String getUniqueId() {
        long uid = CoreInfo.getUid();
        if (uid == 0) {
            Logger.debug(TAG, strings[63]);
            return null;
        }
        String digest = PushDeviceUtils.hashHexUtf8(uid + PushDeviceUtils.hashHexUtf8(CoreInfo.getSecret()));
        return StringUtils.isEmpty(digest) ? null : uid + "" + digest;
    }

    /**
     * Same scheme as getUniqueId, except the hashed text also ends with the gzip-and-Base64 form
     * of jsonData, so the token changes with the payload. Returns null for empty data or a zero
     * uid.
     */
    public static String buildAuthToken(String jsonData, int serviceType) {
        if (StringUtils.isEmpty(jsonData)) {
            Logger.debug(TAG, strings[45]);
            return null;
        }
        jsonData = gzipCompress(jsonData);
        long uid = CoreInfo.getUid();
        if (uid == 0) {
            Logger.debug(TAG, strings[46]);
            return null;
        }
        String digest = PushDeviceUtils.hashHexUtf8(uid + PushDeviceUtils.hashHexUtf8(CoreInfo.getSecret()) + jsonData);
        return StringUtils.isEmpty(digest) ? null : uid + "" + digest;
    }

    public static String base64Encode(String data) {
        String encodedToString = null;
        try {
            // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP. getBytes() uses the platform default
            // charset. A null argument throws inside the try, and the method then returns null.
            encodedToString = Base64.encodeToString(data.getBytes(), 10);
        } catch (Exception e) {
            Logger.error(strings[57], strings[58]);
        }
        return encodedToString;
    }

    /**
     * Walks events from the last index to the first, so each batch is filled newest first. A batch
     * is closed when adding the next event would pass 40960 bytes. Once the running total over all
     * events passes 204800, the event that crossed the limit joins the current batch, and older
     * events are left out. If the first event alone exceeds 40960, an empty batch is added before
     * it. Example: three 30000-byte events give three batches of one event each. Entries that are
     * not JSON objects are skipped.
     */
    private static ArrayList<JSONArray> splitIntoBatches(JSONArray events, int lineTimeStampsInSeconds) {
        int jsonObjectByteLength = 0;
        JSONArray jsonArray = new JSONArray();
        ArrayList<JSONArray> java = new ArrayList<>();
        if (events != null && events.length() > 0) {
            int j = events.length() - 1;
            int chunkBytes = 0;
            while (j >= 0) {
                JSONObject json = events.optJSONObject(j);
                if (json != null) {
                    try {
                        int length = json.toString().getBytes(strings[30]).length;
                        chunkBytes += length;
                        if (chunkBytes > 204800) {
                            jsonArray.put(json);
                            java.add(jsonArray);
                            return java;
                        }
                        if (jsonObjectByteLength + length > 40960) {
                            java.add(jsonArray);
                            jsonArray = new JSONArray();
                            jsonArray.put(json);
                            jsonObjectByteLength = length;
                        } else {
                            jsonArray.put(json);
                            jsonObjectByteLength = length + jsonObjectByteLength;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage());
                    }
                }
                j--;
            }
            if (jsonArray.length() > 0) {
                java.add(jsonArray);
            }
        }
        return java;
    }

    /**
     * Flattens the remaining batches, in list order, into one array. It stores that array under
     * strings[4] in json, makes json the in-memory cache and writes it to storage. Any report
     * fields already added by fillReportFields are stored with it. With no batches it deletes the
     * cache file first and then still writes json with an empty array.
     */
    private static void saveRemaining(Context context, JSONObject json, ArrayList<JSONArray> batches) {
        int j;
        JSONArray jsonArray = new JSONArray();
        if (batches.size() > 0) {
            j = 0;
            while (j < batches.size()) {
                JSONArray batch = batches.get(j);
                int i = 0;
                while (i < batch.length()) {
                    if (batch.optJSONObject(i) != null) {
                        jsonArray.put(batch.optJSONObject(i));
                    }
                    i++;
                }
                j++;
            }
        } else {
            deleteCacheFile(context);
        }
        try {
            json.put(strings[4], jsonArray);
        } catch (JSONException e) {
        }
        cache = json;
        writeCache(context, strings[3], json);
    }

    /**
     * Removes a handled batch and persists what is left. With exactly one batch left, the handled
     * one was the last, so the whole cache is deleted. Otherwise the batch is removed from the
     * caller's list, which shrinks sendCachedReports' remaining list, and the rest is rewritten. A
     * null batch with several left, or an empty list, changes nothing.
     */
    static void dropSentBatch(Context context, JSONObject json, JSONArray jsonArray, ArrayList<JSONArray> batches) {
        if (batches.size() == 1) {
            deleteCacheFile(context);
        } else if (jsonArray != null && batches.size() > 1) {
            batches.remove(jsonArray);
            JSONArray merged = new JSONArray();
            int size = batches.size();
            for (int i = 0; i < size; i++) {
                JSONArray batch = batches.get(i);
                int length = batch.length();
                for (int k = 0; k < length; k++) {
                    if (batch.optJSONObject(k) != null) {
                        merged.put(batch.optJSONObject(k));
                    }
                }
            }
            try {
                json.put(strings[4], merged);
            } catch (JSONException e) {
            }
            cache = json;
            writeCache(context, strings[3], json);
        }
    }

    /**
     * Writing null stores an empty file, which readCache later treats as no data. The strings[48]
     * file is blanked, then the main cache is dropped and blanked once more.
     */
    public static void clearCache(Context context) {
        Logger.debug(TAG, strings[47]);
        writeCache(context, strings[48], null);
        deleteCacheFile(context);
        writeCache(context, strings[3], null);
    }

    /**
     * Reads the private file named by key; fn is only the name used in log text. The buffer is
     * sized from available() plus one byte, so one read takes the whole file. Empty content, a
     * missing file, a decode failure or a JSON parse failure all return null after logging. Any
     * other Throwable closes the stream and is rethrown.
     */
    public static JSONObject readCache(Context context, String key) {
        JSONObject result = null;
        if (key == null || key.length() <= 0) {
            Logger.debug(TAG, strings[54]);
        } else {
            String fn = getCacheFileName(key);
            if (context != null) {
                byte[] buffer = null;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = context.openFileInput(key);
                    buffer = new byte[(fileInputStream.available() + 1)];
                    fileInputStream.read(buffer);
                    closeQuietly(fileInputStream);
                    String content = new String(buffer, strings[30]);
                    if (StringUtils.isEmpty(content)) {
                        Logger.debug(TAG, fn + strings[53]);
                    } else {
                        result = new JSONObject(content);
                    }
                } catch (FileNotFoundException e) {
                    Logger.debug(TAG, strings[37] + fn + strings[52] + e.getMessage());
                    closeQuietly(fileInputStream);
                } catch (UnsupportedEncodingException e) {
                    Logger.debug(TAG, strings[39] + fn + strings[55] + e.getMessage());
                    closeQuietly(fileInputStream);
                } catch (IOException e) {
                    Logger.debug(TAG, strings[56] + fn + strings[55] + e.getMessage());
                    closeQuietly(fileInputStream);
                } catch (JSONException e) {
                    Logger.debug(TAG, strings[50] + fn + strings[49] + e.getMessage());
                    closeQuietly(fileInputStream);
                } catch (Throwable th) {
                    closeQuietly(fileInputStream);
                    throw th;
                }
            } else {
                Logger.debug(TAG, strings[51] + fn);
            }
        }
        return result;
    }

    /**
     * Writes the JSON text, or an empty string for null, to the private file cacheKey; mode 0
     * replaces the previous content. Returns true only after the bytes are written and the stream
     * closed. An empty key, a null context or any caught exception returns false. Only the main
     * cache key gets the pretty-printed verbose log.
     */
    public static boolean writeCache(Context context, String cacheKey, JSONObject json) {
        boolean success = false;
        if (StringUtils.isEmpty(cacheKey)) {
            Logger.debug(TAG, strings[0]);
        } else {
            String fileName = getCacheFileName(cacheKey);
            if (context == null) {
                Logger.debug(TAG, strings[35] + fileName);
            } else {
                synchronized (lock) {
                    String jsonString = "";
                    if (json != null) {
                        jsonString = json.toString();
                        if (cacheKey.equals(strings[3])) {
                            try {
                                Logger.verbose(TAG, strings[32] + json.toString(1));
                            } catch (Exception e) {
                                Logger.debugException(TAG, strings[36], e);
                            }
                        }
                    }
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = context.openFileOutput(cacheKey, 0);
                        fileOutputStream.write(jsonString.getBytes(strings[30]));
                        closeQuietly(fileOutputStream);
                        success = true;
                    } catch (FileNotFoundException e) {
                        Logger.debug(TAG, strings[37] + fileName + strings[33] + e.getMessage());
                        closeQuietly(fileOutputStream);
                    } catch (UnsupportedEncodingException e) {
                        Logger.debug(TAG, strings[39] + fileName + strings[38] + e.getMessage());
                        closeQuietly(fileOutputStream);
                    } catch (IOException e) {
                        Logger.debug(TAG, strings[31] + fileName + strings[38] + e.getMessage());
                        closeQuietly(fileOutputStream);
                    } catch (NullPointerException e) {
                        Logger.debug(TAG, strings[29] + fileName + strings[34] + e.getMessage());
                        closeQuietly(fileOutputStream);
                    } catch (Throwable th) {
                        closeQuietly(fileOutputStream);
                        throw th;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Clears the in-memory copy and tries to blank the file first. Only when that write fails does
     * it delete the file, by the name getCacheFileName gives for strings[3].
     */
    private static void deleteCacheFile(Context context) {
        cache = null;
        if (!writeCache(context, strings[3], null)) {
            try {
                if (context.deleteFile(getCacheFileName(strings[3]))) {
                    Logger.error(TAG, strings[59] + getCacheFileName(strings[3]));
                }
            } catch (IllegalArgumentException iae) {
                Logger.error(TAG, strings[60] + iae.getMessage());
            } catch (Exception e) {
                Logger.error(TAG, strings[60] + e.getMessage());
            }
        }
    }

    /**
     * Keeps the loaded cache plus an incoming contentLength within 204800 bytes, and does nothing
     * if the cache is not in memory. An incoming size of 204800 or more drops the whole cache.
     * Otherwise the excess is the cache size plus contentLength minus 204800. Example: a
     * 200000-byte cache with 10000 incoming gives an excess of 5200. With 3000-byte entries, the
     * first two are skipped (3000, then 6000 bytes) and the rest are kept.
     */
    public static void trimCache(Context context, int contentLength) {
        int skippedBytes = 0;
        if (cache != null) {
            JSONObject jsonObject = cache;
            if (contentLength >= 204800) {
                deleteCacheFile(context);
                return;
            }
            int i;
            try {
                i = jsonObject.toString().getBytes(strings[22]).length + contentLength;
            } catch (UnsupportedEncodingException e) {
                // If the size cannot be measured, only the incoming length counts toward the
                // excess.
                i = contentLength;
            }
            int excess = i - 204800;
            if (excess <= 0) {
                return;
            }
            JSONArray jsonArray = jsonObject.optJSONArray(strings[4]);
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    JSONArray kept = new JSONArray();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject item = jsonArray.getJSONObject(k);
                        if (item != null) {
                            // Oldest entries are dropped until the excess is covered
                            if (skippedBytes >= excess) {
                                kept.put(item);
                            }
                            skippedBytes += item.toString().getBytes(strings[22]).length;
                        }
                    }
                    // When every entry had to go, the cache becomes null and the file is written
                    // empty.
                    if (kept.length() > 0) {
                        jsonObject.put(strings[4], kept);
                    } else {
                        jsonObject = null;
                    }
                    cache = jsonObject;
                    writeCache(context, strings[3], cache);
                } catch (JSONException | UnsupportedEncodingException e) {
                }
            }
        }
    }

    /**
     * Fills serverUrl from CoreInfo's report URL on first use; stays empty if that URL is empty.
     */
    private static String getCurrentUrl() {
        if (StringUtils.isEmpty(serverUrl)) {
            normalizeUrl(CoreInfo.getReportUrl());
        }
        return serverUrl;
    }

    /**
     * Resolves the host in strings[40], which blocks the calling thread during the lookup. If it
     * resolves, the URL is built from strings[41], that host and pathSuffix. If the lookup throws,
     * the normalized configured report URL is used instead.
     */
    public static String getHostUrl(int serviceType) {
        try {
            InetAddress.getByName(strings[40]);
        } catch (Exception e) {
            Logger.debugException(TAG, strings[64], e);
            return getCurrentUrl();
        }
        return strings[41] + strings[40] + pathSuffix;
    }

    /**
     * Same lookup and fallback as getHostUrl, but with a path the caller supplies and no logging
     * on failure.
     */
    public static String getHostUrlFor(String path) {
        try {
            InetAddress.getByName(strings[40]);
        } catch (Exception e) {
            return getCurrentUrl();
        }
        return strings[41] + strings[40] + path;
    }

    /**
     * Refreshes serverUrl and compares the argument with it exactly; returns false when either is
     * empty.
     */
    public static boolean matchesCurrentUrl(String url) {
        serverUrl = getCurrentUrl();
        return (StringUtils.isEmpty(url) || StringUtils.isEmpty(serverUrl)) ? false : url.equals(serverUrl);
    }

    /**
     * Prepends strings[7] unless the URL already starts with it, and appends pathSuffix unless it
     * already ends with it. The result is stored as serverUrl. An empty input returns an empty
     * string and leaves serverUrl unchanged.
     */
    public static String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            Logger.warnDetail(TAG, strings[6]);
            return "";
        }
        if (!url.startsWith(strings[7])) {
            url = strings[7] + url;
        }
        if (!url.endsWith(pathSuffix)) {
            url = url + pathSuffix;
        }
        serverUrl = url;
        Logger.verbose(TAG, strings[5] + serverUrl);
        return serverUrl;
    }

    /**
     * Asynchronous form: goes through the cache queue with an empty prefix.
     */
    public static void reportArray(Context context, JSONArray jsonArray) {
        enqueueArray(context, jsonArray, "");
    }

    /**
     * Sends synchronously on the calling thread without touching the cache. The callback receives
     * 0 only for status 200, and -1 for every other status or for any failure before sending.
     */
    public static void reportArray(Context context, JSONArray jsonArray, ResultCallback callback) {
        Logger.verbose(TAG, strings[42]);
        JSONObject jsonObject = new JSONObject();
        if (context == null || jsonArray == null || jsonArray.length() <= 0) {
            Logger.warnDetail(TAG, strings[43] + context + strings[44] + jsonArray);
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        int statusCode;
        try {
            Logger.debug(TAG, strings[21] + jsonArray.toString().getBytes(strings[22]).length);
        } catch (UnsupportedEncodingException ex) {
        }
        try {
            jsonObject.put(strings[4], jsonArray);
        } catch (JSONException e) {
            Logger.debug(TAG, strings[28] + e);
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        try {
            if (!fillReportFields(jsonObject, context)) {
                if (callback != null) {
                    callback.onResult(-1);
                }
                return;
            }
        } catch (Exception e) {
            Logger.debug(TAG, strings[25] + e);
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        try {
            Logger.infoDetail(TAG, strings[26] + jsonObject.toString(1));
        } catch (JSONException e) {
            Logger.infoDetail(TAG, strings[26] + jsonObject.toString());
        }
        statusCode = ReportSender.send(context, jsonObject, true);
        if (callback != null) {
            if (statusCode == 200) {
                statusCode = 0;
            } else {
                statusCode = -1;
            }
            callback.onResult(statusCode);
        }
    }

    /**
     * Adds the identity fields every upload needs: strings[17] is set to an empty string first,
     * then the uid, the config key, extra info from ExtraInfoProvider and the strings[12] version
     * value. Returns false when uid is 0 or the config key is empty; fields already added stay in
     * json. A missing stored timestamp string or report tag only logs a warning. put may throw
     * JSONException, and callers catch it.
     */
    private static boolean fillReportFields(JSONObject json, Context context) throws JSONException {
        json.put(strings[17], "");
        long uid = CoreInfo.getUid();
        if (uid == 0) {
            Logger.error(TAG, strings[15]);
            return false;
        }
        json.put(strings[8], uid);
        String applicationKey = PushDeviceUtils.getConfigKey(context);
        if (StringUtils.isEmpty(applicationKey)) {
            Logger.error(TAG, strings[16]);
            return false;
        }
        json.put(strings[18], applicationKey);
        ExtraInfoProvider.getInstance().appendInfo(json);
        String sdkVersionName = strings[12];
        json.put(strings[9], sdkVersionName);
        applicationKey = Timestamps.getStoredString("");
        if (StringUtils.isEmpty(applicationKey)) {
            Logger.warn(TAG, strings[11]);
        } else {
            json.put(strings[13], applicationKey);
        }
        if (StringUtils.isEmpty(Config.reportTag)) {
            Logger.warn(TAG, strings[14]);
        } else {
            json.put(strings[10], Config.reportTag);
        }
        return true;
    }

    private static String gzipCompress(String jsonData) {
        String str = null;
        try {
            byte[] byteArray = jsonData.getBytes(strings[30]);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(byteArray);
            // Closing the gzip stream before toByteArray writes its trailer; without it the
            // compressed bytes would be incomplete.
            gzip.close();
            byte[] zipData = baos.toByteArray();
            baos.close();
            // Same Base64 flags as base64Encode (URL-safe, no line wraps). Encoding or I/O
            // failures return null.
            return Base64.encodeToString(zipData, 10);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        } catch (IOException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Checks the arguments and returns at once; the queued task does its work later on the
     * executor thread.
     */
    public static void enqueueArray(Context context, JSONArray jsonArray, String prefix) {
        if (context == null) {
            Logger.debug(TAG, strings[62]);
        } else if (jsonArray == null || jsonArray.length() <= 0) {
            Logger.debug(TAG, strings[61]);
        } else {
            executor.execute(new CacheWriteTask(context, jsonArray, prefix));
        }
    }

    public static void enqueueObject(Context context, JSONObject jo) {
        enqueueArray(context, new JSONArray().put(jo), "");
    }

    public static void enqueueObject(Context context, JSONObject jo, String prefix) {
        enqueueArray(context, new JSONArray().put(jo), prefix);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Name used in log text and by deleteCacheFile: strings[2] for the main cache key and
     * strings[1] for any other key; null for an empty key.
     */
    private static String getCacheFileName(String key) {
        if (StringUtils.isEmpty(key)) {
            Logger.debug(TAG, strings[0]);
            return null;
        } else if (key.equals(strings[3])) {
            return strings[2];
        } else {
            return strings[1];
        }
    }

    // Merges new events into the cache, then uploads the cache in batches when the network is available
    static void sendCachedReports(Context context, JSONArray jsonArray, String sdkName) {
        // The cache is read from storage only while the in-memory copy is null. When one was
        // loaded, json is that same object, so the puts below change the in-memory copy directly.
        String cacheKey = strings[3];
        if (cache == null) {
            cache = readCache(context, cacheKey);
        }
        JSONObject json = cache;
        if (json == null) {
            json = new JSONObject();
        }
        JSONArray pending = json.optJSONArray(strings[4]);
        if (pending == null) {
            pending = new JSONArray();
        }
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    pending.put(jsonArray.get(i));
                }
            }
            // Offline, the merged events are only saved and nothing is sent.
            if (!PushDeviceUtils.isNetworkConnected(context)) {
                json.put(strings[4], pending);
                writeCache(context, strings[3], json);
                return;
            }
        } catch (JSONException e) {
        }
        if (pending.length() > 0) {
            ArrayList<JSONArray> batches = splitIntoBatches(pending, 40960);
            ArrayList<JSONArray> remaining = new ArrayList<>();
            // Separate copy so dropSentBatch and saveRemaining can shrink it while this loop walks
            // the original list.
            remaining.addAll(batches);
            try {
                Logger.debug(TAG, strings[21] + pending.toString().getBytes(strings[22]).length);
            } catch (UnsupportedEncodingException e) {
            }
            Logger.debug(TAG, strings[23] + batches.size() + strings[27]);
            boolean stop = false;
            for (int i = 0; i < batches.size(); i++) {
                JSONArray batch = batches.get(i);
                // stop is set only after a 401; the loop then returns before the next batch.
                if (stop) {
                    return;
                }
                // Empty batches come from splitIntoBatches when the first event alone exceeds
                // 40960 bytes; they are removed without sending.
                if (batch.length() <= 0) {
                    remaining.remove(batch);
                } else {
                    try {
                        json.put(strings[4], batch);
                    } catch (JSONException e) {
                        Logger.debug(TAG, strings[28] + e);
                        // A batch that cannot be placed in json is discarded as if it had been
                        // sent.
                        dropSentBatch(context, json, batch, remaining);
                        continue;
                    }
                    try {
                        // Without a uid or config key nothing can be sent, so every remaining
                        // batch, including this one, is saved and the method returns.
                        if (!fillReportFields(json, context)) {
                            saveRemaining(context, json, remaining);
                            return;
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, strings[25] + e);
                        saveRemaining(context, json, remaining);
                        return;
                    }
                    if (json != null) {
                        try {
                            Logger.infoDetail(TAG, strings[26] + json.toString(1));
                        } catch (JSONException e) {
                            Logger.infoDetail(TAG, strings[26] + json.toString());
                        }
                    }
                    // Blocking send of this batch together with the report fields.
                    int statusCode = ReportSender.send(context, json, true);
                    if (!TextUtils.isEmpty(sdkName) && sdkName.equals(SdkType.JANALYTICS.name())) {
                        Logger.info(TAG, sdkName + strings[20] + (statusCode == 200 ? strings[24] : strings[19]));
                    }
                    // Status 200 and -2 to -5 discard the batch for good. -1, 404, 429 and 500
                    // save everything remaining, including this batch, yet the loop still goes on
                    // to later batches. 401 deletes the whole cache and stops. Any other status
                    // leaves storage unchanged.
                    switch (statusCode) {
                        case -5:
                        case -4:
                        case -3:
                        case -2:
                            dropSentBatch(context, json, batch, remaining);
                            break;
                        case -1:
                        case 404:
                        case 429:
                        case 500:
                            saveRemaining(context, json, remaining);
                            break;
                        case 200:
                            dropSentBatch(context, json, batch, remaining);
                            break;
                        case 401:
                            deleteCacheFile(context);
                            stop = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Replaces both the in-memory and the stored copy; a null object stores an empty file.
     */
    static void saveCache(Context context, JSONObject jo) {
        cache = jo;
        writeCache(context, strings[3], jo);
    }
}
