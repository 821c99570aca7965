// Stand-in for the JCore SDK (cn.jiguang.core.executor): queues a login statistic in the in-tree report cache.
package cn.jiguang.core.executor;

import android.content.Context;

import cn.jiguang.cache.ReportCache;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    public static void reportLogin(Context context, int code, long duration, int failed) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "login");
            json.put("code", code);
            json.put("duration", duration);
            json.put("failed", failed);
            json.put("itime", System.currentTimeMillis() / 1000);
            ReportCache.enqueueObject(context, json);
        } catch (JSONException e) {
            // not reported
        }
    }
}
