/*
 * Holds the log-service configuration as a singleton and supplies it to the uploader.
 * `requestConfig` fetches it from the server, passing the current config's `time_stamp` in the
 * URL. A response is accepted only when `result` is set and `error` is empty. An accepted config
 * replaces the field, notifies the optional callback, triggers expired-log cleanup and is saved to
 * the cache. `getConfig` falls back in order: the in-memory config, then the cached copy, then the
 * bundled `sys_log.json` asset.
 */
package net.torritra.wisdomtree.core.log;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.torritra.utils.FileUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LogConfigInfo;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;
import net.torritra.wisdomtree.net.config.AppConfig;

public class LogConfigManager {
    private static LogConfigManager instance = new LogConfigManager();
    /**
     * The batch endpoint is used for behavior, error, device and environment logs. V2 below is
     * used only for real-time logs.
     */
    public static final String LOG_URL_V1 = AppConfig.LOG_BASE_URL + "v1/log";
    public static final String LOG_URL_V2 = AppConfig.LOG_BASE_URL + "v2/log";
    public static final String CONFIG_URL = AppConfig.LOG_BASE_URL + "v1/config/";
    /**
     * Public and mutable. It is written by the network callback and by both loaders.
     */
    public LogConfigInfo config;

    public static LogConfigManager getInstance() {
        return instance;
    }

    private LogConfigManager() {
    }

    public void refreshConfig(final Context context) {
        requestConfig(context, null);
    }

    public void requestConfig(final Context context, final LogConfigCallback callback) {
        RequestCfgBean requestCfgBean = new RequestCfgBean();
        // With no config yet, 0 is sent, so the first request URL ends in "0/0".
        long time_stamp = (config == null) ? 0 : config.result.global_conf.time_stamp;
        requestCfgBean.targetUrl = CONFIG_URL + "0/" + time_stamp;
        requestCfgBean.needAES = false;
        requestCfgBean.showFailMsg = false;

        HttpRequester.getInstance().sendGet(context, requestCfgBean, new ResponseCallback<LogConfigInfo>() {
            @Override
            public void onSuccess(LogConfigInfo result) throws Exception {
                // Rejected responses leave the current config in place and never reach the
                // callback. `onFailure` is empty too, so the callback fires only on success.
                if (null == result) {
                    return;
                }
                if (null == result.result) {
                    return;
                }
                if (!TextUtils.isEmpty(result.error)) {
                    return;
                }
                config = result;
                if (null != callback) {
                    callback.onConfigLoaded(config);
                }
                // Runs after `config` has been replaced, so the cleanup reads the new `keep_time`
                // through `getConfig`.
                LogUploader.getInstance().cleanExpiredLogs(App.getInstance());
                // Same cache key that `loadLocalConfig` writes.
                CacheUtils.saveObject(context, "log_config", result);
            }

            @Override
            public void onFailure(int code, Object object) {
            }
        });
    }

    public void loadLocalConfig(Context context) {
        // 使用Gson解析
        Gson gson = new Gson();
        try {
            String json = FileUtils2.readAssetAsString(context,"sys_log.json");
            // Only a syntax error is caught. In that case `config` keeps its previous value, which
            // is null when called from `getConfig`.
            config = gson.fromJson(json, LogConfigInfo.class);
            CacheUtils.saveObject(context, "log_config", config);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public LogConfigInfo getConfig(Context context) {
        if (null == config) {
            LogConfigInfo cachedConfig = CachedConfigReader.readLogConfig(context);
            this.config = cachedConfig;
        }
        // Reached only when both memory and the cache came up empty.
        if (null == this.config) {
            loadLocalConfig(context);
        }
        return this.config;
    }

    public interface LogConfigCallback {
        void onConfigLoaded(LogConfigInfo result);
    }
}
