// Stand-in for the JCore SDK (cn.jiguang.cache): queued report task; merges events into the report cache and sends them.
package cn.jiguang.cache;

import android.content.Context;

import org.json.JSONArray;

final class CacheWriteTask implements Runnable {
    private final Context context;
    private final JSONArray jsonArray;
    private final String prefix;

    CacheWriteTask(Context context, JSONArray jsonArray, String prefix) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.prefix = prefix;
    }

    @Override
    public void run() {
        ReportCache.sendCachedReports(context, jsonArray, prefix);
    }
}
