// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): nothing leaves the machine. The stand-in plays the platform's
// client too: authorizing (showUser) creates this device's account locally and completes; a share is recorded and completes.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE = 9;

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }

    private final Context context;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    // The stand-in is the client, so it is always there.
    public boolean isClientValid() {
        return true;
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public PlatformDb getDb() {
        return new PlatformDb(getName());
    }

    // Drops the authorization (token); the device's account id stays.
    public void removeAccount(boolean removeCookie) {
        PlatformDb db = getDb();
        db.remove("token");
        db.remove("expiresTime");
    }

    // Authorizes and reads the user: the account is made on first use, a new token each time.
    public void showUser(String account) {
        PlatformDb db = getDb();
        if (db.get("userID") == null) {
            String id = new BigInteger(96, new SecureRandom()).toString(36);
            db.put("userID", id);
            db.put("unionid", "u" + id);
            db.put("nickname", getName() + "_" + id.substring(0, Math.min(6, id.length())));
        }
        db.put("token", new BigInteger(128, new SecureRandom()).toString(16));
        db.put("expiresTime", String.valueOf(System.currentTimeMillis() + 7200 * 1000L));
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("openid", db.get("userID"));
        info.put("unionid", db.get("unionid"));
        info.put("nickname", db.getUserName());
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, info);
        }
    }

    public void share(ShareParams params) {
        HashMap<String, Object> record = new HashMap<String, Object>(params.values);
        record.put("platform", getName());
        record.put("time", System.currentTimeMillis());
        ShareSDK.record(record);
        Log.i("ShareSDK", "shared " + record);
        if (listener != null) {
            listener.onComplete(this, SHARE, new HashMap<String, Object>());
        }
    }
}
