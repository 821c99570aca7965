/*
 * Registers the device alias and tags with JPush and converts received JPush messages.
 * setAliasAndTags forwards to JPushInterface and logs the registration ID. setOfflineAliasAndTags
 * builds an offline alias from the user ID and a tag set from the class, the role and the device
 * UUID, using formats from string resources, and passes them to setAliasAndTags.
 * convertToPushMsgReceive copies fields from the message's n_extras, plus its n_content, into a
 * PushMsgReceive.
 */
package net.torritra.wisdomtree.core.utils.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.push.JPushMsgReceive;
import net.torritra.wisdomtree.core.bean.push.PushMsgReceive;

public class PushHelper {
    public static void setAliasAndTags(Context context, String alias,
                                       Set<String> tags, TagAliasCallback callback){
        // Catches Throwable rather than Exception, so errors thrown by the push SDK also stop here
        // instead of reaching the caller.
        try{
            JPushInterface.setAliasAndTags(context, alias, tags, callback);
            Logger.e("JPushInterface", JPushInterface.getRegistrationID(context));
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void setOfflineAliasAndTags(Context context) {
        try {
            String tags_offline = null;
            if (App.getUserInfo() != null) {
                int class_id = App.getUserInfo().class_id;
                // App.getCacheSize() picks the role tag: 1 uses the parent offline format, 2 the
                // teacher offline format, and any other value leaves tags_offline null.
                switch (App.getCacheSize()) {
                    case 1:
                        tags_offline = String.format(
                                context.getString(R.string.tags_style_v2_parent_offline), class_id);
                        break;
                    case 2:
                        tags_offline = String.format(
                                context.getString(R.string.tags_style_v2_teacher_offline), class_id);
                        break;
                    default:
                        break;
                }

                // 用户
                String alias_offline = String.format(
                        context.getString(R.string.alias_style_offline),
                        App.getUserInfo().user_id);

                // 班级
                String class_tags_offline = String.format(
                        context.getString(R.string.tags_style_offline),
                        App.getUserInfo().class_id);

                //唯一表示Id
                String uuid = String.format(
                        context.getString(R.string.tags_uuid_offline),
                        ScreenUtils.getDeviceUuid(context));

                // Insertion order is kept (class tag, then role tag, then device UUID tag), and an
                // equal string is stored once.
                Set<String> tags = new LinkedHashSet<String>();

                if (!TextUtils.isEmpty(class_tags_offline)) {
                    tags.add(class_tags_offline);
                }

                // Skips the role tag when the size value was neither 1 nor 2.
                if (!TextUtils.isEmpty(tags_offline)) {
                    tags.add(tags_offline);
                }
                tags.add(uuid);

                // No callback is passed, so the outcome of the registration is not observed here.
                PushHelper.setAliasAndTags(context, alias_offline, tags,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将JPush收到的消息转换成PushMsgReceive
     */
    public static PushMsgReceive convertToPushMsgReceive(JPushMsgReceive jPushMsgReceive) {
        // Both the message and its n_extras must be non-null, or a NullPointerException is thrown
        // here.
        PushMsgReceive receive = new PushMsgReceive();

        receive.f = jPushMsgReceive.n_extras.f;
        receive.t = jPushMsgReceive.n_extras.t;
        receive.o = jPushMsgReceive.n_extras.o;
        receive.m = jPushMsgReceive.n_extras.m;
        receive.ts = jPushMsgReceive.n_extras.ts;
        receive.ac = jPushMsgReceive.n_extras.ac;
        receive.acl = jPushMsgReceive.n_extras.acl;
        receive.acs = jPushMsgReceive.n_extras.acs;
        receive.n_content = jPushMsgReceive.n_content;

        return receive;
    }

}
