// Stand-in for the JPush SDK (cn.jpush.android.service): pending alias/tags requests, answered when the result broadcast comes.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.jpush.android.api.TagAliasRequest;

import java.util.concurrent.ConcurrentHashMap;

public class TagAliasCallbackManager {
    static final String ACTION_RESULT = "cn.jpush.android.intent.TAG_ALIAS_RESULT";
    private static final TagAliasCallbackManager instance = new TagAliasCallbackManager();

    private final ConcurrentHashMap<Long, TagAliasRequest> requests = new ConcurrentHashMap<Long, TagAliasRequest>();
    private boolean registered;

    public static TagAliasCallbackManager getInstance() {
        return instance;
    }

    public void addRequest(Long rid, TagAliasRequest request) {
        requests.put(rid, request);
    }

    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                TagAliasRequest request = requests.remove(intent.getLongExtra("rid", 0));
                if (request != null && request.callback != null) {
                    request.callback.gotResult(intent.getIntExtra("code", 0), request.alias, request.tags);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
