// Stand-in for the JPush SDK (cn.jpush.android.service): the app-side calls into the push service. There is no push server:
// alias and tags are checked and kept on the device ("jpush_tagalias"), and the result goes back as a broadcast.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.util.TagAliasValidator;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ServiceInterface {
    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("push_stopped", false);
    }

    // null alias or tags: left as they are; "" or an empty list clears them.
    public static void sendTagAlias(Context context, String alias, ArrayList<String> tags, long rid) {
        int code = 0;
        if (alias == null && tags == null) {
            code = JPushInterface.ErrorCode.NULL_TAG_AND_ALIAS;
        } else if (alias != null) {
            code = TagAliasValidator.checkAlias(alias);
        }
        if (code == 0 && tags != null) {
            code = TagAliasValidator.checkTags(new LinkedHashSet<String>(tags));
        }
        if (code == 0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("jpush_tagalias", Context.MODE_PRIVATE).edit();
            if (alias != null) {
                editor.putString("alias", alias);
            }
            if (tags != null) {
                editor.putStringSet("tags", new LinkedHashSet<String>(tags));
            }
            editor.commit();
        }
        Intent result = new Intent(TagAliasCallbackManager.ACTION_RESULT);
        result.setPackage(context.getPackageName());
        result.putExtra("code", code);
        result.putExtra("rid", rid);
        context.sendBroadcast(result);
    }
}
