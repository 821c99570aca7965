// Stand-in for the JCore SDK (cn.jiguang.cache): posts a report to the report URL; -1 when it can't be sent now.
package cn.jiguang.cache;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.core.data.CoreInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class ReportSender {
    private ReportSender() {
    }

    static int send(Context context, JSONObject json, boolean withAuth) {
        String url = CoreInfo.getReportUrl();
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        String body = json.toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json");
            if (withAuth) {
                String token = ReportCache.buildAuthToken(body, 0);
                if (token == null) {
                    return -2;
                }
                conn.setRequestProperty("Authorization", "Basic " + ReportCache.base64Encode(token));
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return conn.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
