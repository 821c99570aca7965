// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): keeps a locally created registration id, the alias
// and the tags; notifications are delivered to the app's receiver as broadcasts (see PushService.deliverNotification).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.core.data.CoreInfo;
import cn.jpush.android.SdkState;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.TagAliasCallbackManager;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    public static class ErrorCode {
        public static final int NOT_INITIALIZED = 6001;
        public static final int NULL_TAG_AND_ALIAS = 6002;
        public static final int TOO_FREQUENT = 6003;
        public static final int TIME_ERROR = 6004;
        public static final int INVALID_ALIAS = 6005;
        public static final int INVALID_TAG = 6006;
        public static final int TAGS_TOO_LONG = 6007;
        public static final int PUSH_STOPPED = 6008;
    }

    private static int latestNotificationNumber = 5;

    public static void setDebugMode(boolean debug) {
        JCoreInterface.setDebugMode(debug);
    }

    // Takes the app key from the manifest (meta-data JPUSH_APPKEY); creates this device's registration id on first
    // start and keeps it.
    public static void init(Context context) {
        SdkState.init(context);
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("JPUSH_APPKEY") != null) {
                CoreInfo.setAppKey(String.valueOf(ai.metaData.get("JPUSH_APPKEY")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data
        }
        SharedPreferences sp = prefs(context);
        if (sp.getString("registration_id", null) == null) {
            sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 18)).apply();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static int getLatestNotificationNumber() {
        return latestNotificationNumber;
    }

    // Same path as the in-tree TagAliasOperator.submitTagAlias: the request waits for the service's result.
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        TagAliasRequest request = new TagAliasRequest(alias, tags, callback, System.currentTimeMillis());
        if (ServiceInterface.isPushStopped(context)) {
            if (callback != null) {
                callback.gotResult(ErrorCode.PUSH_STOPPED, alias, tags);
            }
            return;
        }
        if (!SdkState.init(context.getApplicationContext())) {
            if (callback != null) {
                callback.gotResult(ErrorCode.NOT_INITIALIZED, alias, tags);
            }
            return;
        }
        long rid = JCoreInterface.getNextRid();
        if (callback != null) {
            TagAliasCallbackManager.getInstance().addRequest(rid, request);
        }
        TagAliasCallbackManager.getInstance().register(context.getApplicationContext());
        ServiceInterface.sendTagAlias(context, alias, tags != null ? new ArrayList<String>(tags) : null, rid);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
