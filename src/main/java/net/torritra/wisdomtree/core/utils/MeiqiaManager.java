/*
 * Keeps a sensitive-word list current. It fetches a result from ApiUrls.MEIQIA_INFO, caches it,
 * and makes sure SensitiveWordChecker has a word file loaded. requestSensitiveWords passes the
 * server result to an optional callback, then to updateSensitiveWordFile, then stores it under
 * meiqiaKey; after a failed request it only reloads the file already on disk.
 * updateSensitiveWordFile compares the locally stored version with the server's and either loads
 * the existing file or downloads a new one, recording version and path only after the download
 * succeeds. loadCachedSensitiveWords answers from the cached result when it can.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.utils.UrlHashUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MeiQiaResult;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;

public class MeiqiaManager {
    private static MeiqiaManager instance;
    private String meiqiaKey = "meiqia_key";
    private String sensitiveWordVersionKey = "sensitive_word_v";

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MeiqiaManager getInstance() {
        if (instance == null) {
            instance = new MeiqiaManager();
        }
        return instance;
    }

    /**
     * 请求敏感词
     */
    public void requestSensitiveWords(Context context) {
        requestSensitiveWords(context, null);
    }

    /**
     * Does nothing, and never calls back, unless the configured app key is exactly 32 characters
     * long.
     */
    public void requestSensitiveWords(final Context context, final ResultCallback callback) {
        String appkey = CachedConfigReader.getAppKey(context);
        if (TextUtils.isEmpty(appkey) || appkey.length() != 32) {
            return;
        }
        MyViprequest bean = new MyViprequest();
        HttpRequester.getInstance().request(context, ApiUrls.MEIQIA_INFO, bean, MeiQiaResult.class, new ResponseCallback<MeiQiaResult>() {
            @Override
            public void onSuccess(MeiQiaResult result) {
                // The callback sees the result before the word file is updated and before the
                // result is cached.
                if (callback != null) {
                    callback.onResult(result);
                }
                updateSensitiveWordFile(context, result.word);
                CacheUtils.saveObject(context, meiqiaKey, result);
            }

            @Override
            public void onFailure(int errorType, Object data) {
                // A failed request does not reach the callback; it only tries to load the file at
                // the stored path.
                updateSensitiveWordFile(context, null);
            }
        }, false);
    }

    public void updateSensitiveWordFile(final Context context, final MeiQiaResult.Word word) {
        // The path key read here is the same one written after a download, so a downloaded
        // path is found through this key.
        int localSensitiveWordVersion = CacheUtils.getInt(context, sensitiveWordVersionKey);

        String meiqiaPath = CacheUtils.getString(context, "sectary");
        File meiqiaFile = new File(meiqiaPath);

        if (word == null) {
            if (meiqiaFile.exists()) {
                SensitiveWordChecker.getInstance().load(meiqiaFile.getAbsolutePath());
            }
            return;
        }
        // Example: stored version 3, server version 3 and the file present means the existing file
        // is reloaded; server version 4, or a missing file, means a new download.
        if (localSensitiveWordVersion >= word.version && meiqiaFile.exists()) {
            if (localSensitiveWordVersion >= word.version && meiqiaFile.exists()) {
                SensitiveWordChecker.getInstance().load(meiqiaFile.getAbsolutePath());
            }
            return;
        } else {
            //本地敏感词文件不存在或版本过旧,需要下载
            String doanload = FileUtils2.getExternalDir(context, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File downFile =new File(doanload);
            if (!downFile.exists()){
                downFile.mkdirs();
            }
            // The file is named by a hash of word_url, so one URL maps to one file name in the
            // downloads directory.
            doanload = doanload + "/"+ UrlHashUtil.hash(word.word_url);
            try {
                DownloadManager.getInstance().download(word.word_url, doanload, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        // Version and path are stored only after a download yields a file, so a
                        // failed download leaves the old values and the next call tries again.
                        if (file != null) {
                            CacheUtils.putInt(context, sensitiveWordVersionKey, word.version);
                            CacheUtils.putString(context, "sectary", file.getAbsolutePath());
                            SensitiveWordChecker.getInstance().load(file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onProgress(long total, long current) {

                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 有缓存时直接回调缓存结果,否则请求敏感词
     */
    public void loadCachedSensitiveWords(Context context, ResultCallback callback) {
        // A cached result is used only when a callback is given; with a null callback the method
        // goes to requestSensitiveWords even if a result is cached.
        MeiQiaResult result = CacheUtils.getObject(context, meiqiaKey, MeiQiaResult.class);
        if (result != null && callback != null) {
            callback.onResult(result);
        } else {
            requestSensitiveWords(context, callback);
        }
    }

    public interface ResultCallback {
        void onResult(MeiQiaResult result);
    }
}
