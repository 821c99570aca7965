package net.torritra.widget;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * 本机浏览器 User-Agent（请求头与广告请求用）。
 */
public class UserAgentUtils {

    private static String userAgent;

    public static synchronized String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                userAgent = System.getProperty("http.agent");
            }
        }
        return userAgent;
    }
}
