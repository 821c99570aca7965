// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the platforms by name, and the shares made in this process.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {
    private static Context context;
    private static String appKey;
    private static int connTimeout;
    private static int readTimeout;
    private static final List<HashMap<String, Object>> shares = new ArrayList<HashMap<String, Object>>();

    public static void initSDK(Context ctx, String key) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appKey = key;
    }

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void setConnTimeout(int ms) {
        connTimeout = ms;
    }

    public static void setReadTimeout(int ms) {
        readTimeout = ms;
    }

    // null for an unknown name.
    public static Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        if (name.equals(Wechat.NAME)) {
            return new Wechat(context);
        } else if (name.equals(WechatMoments.NAME)) {
            return new WechatMoments(context);
        } else if (name.equals(QQ.NAME)) {
            return new QQ(context);
        } else if (name.equals(QZone.NAME)) {
            return new QZone(context);
        }
        return null;
    }

    static synchronized void record(HashMap<String, Object> share) {
        shares.add(share);
    }
}
