/*
 * Receives JPush broadcasts, logs their extras, and rebuilds a `JPushMsgReceive` from the alert
 * text, the message id and the parsed extra JSON. It then passes that object as JSON to
 * `JpushHandler`: the received action goes to `onNotificationReceived` and the opened action to
 * `onNotificationOpened`. Every other action is only logged.
 */
package net.torritra.wisdomtree.parent.common.alipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.bean.push.JPushMsgReceive;

public class JpushReceiver extends BroadcastReceiver {
    private static final String tag = JpushReceiver.class.getSimpleName();
    private static Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() can return null, and bundleToString and parseMessage both dereference it, so
        // an empty bundle stands in for missing extras.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        Logger.log(true, tag, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: "
                + bundleToString(bundle));
        String action = intent.getAction();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // The message is serialized back to JSON because the handler's entry points take a
            // string and parse it again.
            JpushHandler.getInstance().onNotificationReceived(context,
                    gson.toJson(parseMessage(bundle)));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            JpushHandler.getInstance().onNotificationOpened(context,
                    gson.toJson(parseMessage(bundle)));
        }
    }

    /**
     * When the extra JSON is absent, Gson returns null for the null string, so `n_extras` is null
     * and the handler ignores the message.
     */
    private JPushMsgReceive parseMessage(Bundle bundle) {
        String n_content = bundle.getString(JPushInterface.EXTRA_ALERT);
        String n_extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        JPushMsgReceive jPushMsgReceive = new JPushMsgReceive();
        jPushMsgReceive.n_content = n_content;
        jPushMsgReceive.message_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        jPushMsgReceive.n_extras = gson.fromJson(n_extras, JPushMsgReceive.Extras.class);
        return jPushMsgReceive;
    }

    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int, so it is read with `getInt`. Every other
            // key is read as a string.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
