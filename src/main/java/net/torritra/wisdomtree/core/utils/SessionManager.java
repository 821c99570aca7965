/*
 * Ends the user's session. It broadcasts a request to finish open activities and clears several
 * cached entries. Unless the logout comes from a password change, it also clears PublishUtils data
 * and opens the registered login screen. It then sets offline push tags while user info is
 * present, and finally logs out of UserSessionManager and HuanXinManager.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torritra.torvetia.huanxin.utils.HuanXinManager;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.utils.push.PushHelper;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class SessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();

    private static SessionManager instance = new SessionManager();

    /**
     * Static, so a login class set once applies to every logout; while it is null, logout opens no
     * screen.
     */
    private static Class loginClass;

    public static SessionManager getInstance() {
        return instance;
    }

    private SessionManager() {
    }

    public void logout(Context context) {
        this.logout(context, false);
    }

    public void setLoginClass(Class loginClass){
    	SessionManager.loginClass = loginClass;
    }

    public void logout(Context context, boolean isChangePassword) {
        sendAllFinishBroadcast(context);

        CacheUtils.remove(context, "pass_friend");
        CacheUtils.remove(context, "ugc_grow_head");
        if (!isChangePassword) {
            if (context == null) {
                context = App.getInstance();
            }
            PublishUtils.getInstance().clearAll(context);
            if (loginClass != null) {
                try {
                    Intent intent = new Intent(context, loginClass);
                    // Needed because the context may be the application, which cannot start an
                    // activity outside a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    // The login state is reset to 0 only when starting the login screen did not
                    // throw.
                    LoginStateHolder.getInstance().setState(0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        Logger.log(true, TAG, ">>>>>>>>>>>>>>>>>>>>>>>>logout>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

        try {
            // 推送
            if (App.getUserInfo() != null) {
                // This step comes before the session logouts below; the offline tags are built
                // from App.getUserInfo(), so they are only set while it is non-null.
                PushHelper.setOfflineAliasAndTags(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CacheUtils.remove(context, ChoiceDialogHelper.getInstance().getCacheKey());

        UserSessionManager.getInstance().logout(context, true);
		HuanXinManager.getInstance().logout(context);
    }

    /**
     * Returns true when UserSessionManager reports a login; otherwise finishes the activity, runs
     * the full logout and returns false.
     */
    public boolean ensureLoggedIn(Activity activity) {
        if (!UserSessionManager.getInstance().checkLoginNotify(activity, false)) {
            activity.finish();
            logout(activity);

            return false;
        }

        return true;
    }

    public void sendAllFinishBroadcast(Context context) {
        // Any receiver registered for this action string gets the finish request, so the string
        // must match on both sides.
        Intent intent = new Intent("net.torritra.activity.ALL_FINISH_BROADCAST");
        context.sendBroadcast(intent);
    }
}
