/*
 * Keeps the logged-in user's session: it checks login state, saves and clears cached user data,
 * runs the login-begin and login-end server calls, and fills partly known UserInfo objects from
 * the cached user. A user counts as logged in when App.getUserInfo() is non-null and user_id is
 * not -1. The complete* methods return early otherwise, so their many App.getUserInfo() reads run
 * only for a logged-in user. saveUserInfo writes to the cache and then reloads App's copy, which
 * setClasses relies on. logout always ends with clearCache, and requestLoginInfo also calls
 * clearCache when the server asks for it.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.log.LogConfigManager;
import net.torritra.wisdomtree.core.log.LogUploader;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.UserLoginBegin;
import net.torritra.wisdomtree.net.bean.UserLoginEnd;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.AppConfig;

/**
 * 用户会话管理类, 维护用户的登录退出, 保存用户信息
 */
public class UserSessionManager {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static UserSessionManager instance = new UserSessionManager();

    public static UserSessionManager getInstance() {
        return instance;
    }

    private UserSessionManager() {

    }

    /**
     * 检查是否已登录, 未登录时弹出提示
     */
    public boolean checkLogin(final Context context) {
        return checkLoginNotify(context, true);
    }

    /**
     * A user_id of -1 is the "not logged in" value, the same one requestLoginInfo sends when
     * nobody is logged in. With toast false, the check is silent.
     */
    public boolean checkLoginNotify(Context context, boolean toast) {
        boolean isLogin;
        UserInfo tUserInfo = App.getUserInfo();
        if (tUserInfo == null || tUserInfo.user_id == -1) {
            isLogin = false;
            if (toast) {
                Toast.makeText(context, R.string.sms_confirm_userid_doesnt_match, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    public void saveUserInfo(Context context, UserInfo userInfo) {
        // Saved under "user_info", the same key that logout removes, and then App reloads its
        // copy.
        CacheUtils.saveObject(context, "user_info", userInfo);
        App.loadUserInfo();
    }


    /**
     * 注销当前用户
     */
    public void logout(Context context, boolean isClearPsd) {
        // 清除app中缓存的数据
        App.currentUser = null;
        AppConfig.clear();

        // When isClearPsd is false, these credential and login keys stay, and only the user info
        // and caches below are removed.
        if (isClearPsd) {
            // 沙盒中保存的数据
            CacheUtils.removeValue(context, "upass");
            CacheUtils.removeValue(context, "insevenday");
            CacheUtils.removeValue(context, "out_day");
            CacheUtils.removeValue(context,"lv");
            CacheUtils.removeValue(context, "login_type");
            CacheUtils.removeValue(context, "token_id");
        }
        // Both user info keys are removed on every logout.
        CacheUtils.removeValue(context, "user_info");
        CacheUtils.removeValue(context, "super_user_info");
        clearCache(context);
    }

    /**
     * Removes login state prefs, cached pages, launch ad values and school data. It does not touch
     * the credential keys, which only logout removes.
     */
    public void clearCache(Context context){
        AppStatePrefs.remove(context, "login_time");
        AppStatePrefs.remove(context, "circle_time");
        CacheUtils.removeDataCache(context, "more_tab");
        CacheUtils.removeDataCache(context, "new_paradise");
        // 沙盒中─第一次展示启动广告标志
        CacheUtils.removeValue(context, "ads_first");
        // 沙盒中─启动广告开始时间
        CacheUtils.removeValue(context, "ads_start");
        // 沙盒中─启动广告结束时间
        CacheUtils.removeValue(context, "ads_end");
        // 沙盒中─启动广告展示时间
        CacheUtils.removeValue(context, "is_show_time");
        CacheUtils.removeValue(context, "loading_ads_sp");
        CacheUtils.removeValue(context, "loading_ads_comm");
        CacheUtils.removeValue(context, "school_name");
        CacheUtils.removeValue(context, "logo");
        CacheUtils.removeValue(context, "school_content");
        CacheUtils.removeDataCache(context, "diary_head");
        CacheUtils.removeDataCache(context, "diary_list");
        // 新幼儿园缓存数据
        CacheUtils.removeDataCache(context, "new_kindergarten");
        CacheUtils.removeDataCache(context, "nearby_patriarch");
        // 附近幼儿园缓存数据
        CacheUtils.removeDataCache(context, "nearby_kindergarten");
        // The friend cache key is per user, for example user 42 gives "pass_friend42"; it is
        // skipped when there is no cached user.
        if (App.getUserInfo() != null){
            CacheUtils.removeDataCache(context,"pass_friend" + App.getUserInfo().user_id);
        }
        AppStatePrefs.remove(context, "circle_time");
        AppStatePrefs.remove(context, "login_time");
        AppStatePrefs.remove(context, "ad_time");
        //菜谱添加食材第一次弹窗
        CacheUtils.removeValue(context, "recipe_add_food_first");
    }

    /**
     * 登录开始时请求服务器配置, 按返回结果注销、清理缓存或提示消息
     */
    public void requestLoginInfo(final Context context) {
        // Sends -1 when nobody is logged in.
        int curUserID = -1;
        if (App.getUserInfo() != null && App.getUserInfo().user_id != -1) {
            curUserID = App.getUserInfo().user_id;
        }
        MyViprequest request = new MyViprequest();
        request.user_id = curUserID;
        HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.USER_LOGIN_BEGIN, request, UserLoginBegin.class, new ResponseCallback<UserLoginBegin>() {
            @Override
            public void onSuccess(UserLoginBegin result) {
                // Logs out through SessionManager with the application context, not through this
                // class's logout.
                if (result.user_logout == 1) {
                    SessionManager.getInstance().logout(App.getInstance());
                }

                if (result.user_cache == 1) {
                    clearCache(App.getInstance());
                }

                if (!TextUtils.isEmpty(result.user_message)) {
                    Toast.makeText(App.getInstance(), result.user_message, Toast.LENGTH_SHORT).show();
                }

                // login_show_type is written only when the server value differs from the stored
                // one.
                int preLoginRegistType = CacheUtils.getInt(App.getInstance(), "login_show_type");
                if (result.user_regist_type != preLoginRegistType) {
                    CacheUtils.putInt(App.getInstance(), "login_show_type", result.user_regist_type);
                }

                // Log config refresh and uploads run after every successful response. The upload
                // start time is in seconds (milliseconds / 1000). Failures are ignored.
                LogConfigManager.getInstance().refreshConfig(context);
                LogUploader.getInstance().startBehaviorUpload(context, System.currentTimeMillis()/1000);
                LogUploader.getInstance().uploadDeviceLog(context);

            }

            @Override
            public void onFail(int code, Object msg) {

            }
        }, false);
    }

    /**
     * 用户登录结束, 记录首次登录时间并构建引导配置
     * @param context   上下文
     * @param userInfo  返回的用户信息
     */
    public void requestLoginEnd(final Context context, UserInfo userInfo) {
        // No request is sent for the not-logged-in id.
        if (userInfo.user_id == -1) {
            return;
        }
        MyViprequest request = new MyViprequest();
        request.user_id = userInfo.user_id;
        HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.USER_LOGIN_END, request, UserLoginEnd.class, new ResponseCallback<UserLoginEnd>() {
            @Override
            public void onSuccess(UserLoginEnd result) throws Exception {
                if (App.getUserInfo()!=null){
                    // The key uses the cached user's id rather than the userInfo argument, and
                    // each successful login end overwrites the stored time.
                    CacheUtils.putLong(context, "first_login_app" + App.getUserInfo().user_id, System.currentTimeMillis());
                }
                UserLoginEnd.GuideConfig.getInstance().build(result);
            }

            @Override
            public void onFail(int code, Object msg) {
            }
        }, false);
    }

    // 完善用户信息
    public void completeUserInfo(final Context context, UserInfo userInfo, boolean isCurrentUser) {
        // Everything below reads the cached user, so the early return keeps those reads from
        // running without a logged-in user.
        if (!checkLogin(context)) {
            return;
        }
        // Overwritten first, so the nickname match below compares the cached user's nickname, not
        // the caller's.
        userInfo.nickname = App.getUserInfo().nickname;
        userInfo.parent_avatar = App.getUserInfo().parent_avatar;
        // With no user given, every field except child_id is copied from the cache.
        if (userInfo.user_id == -1) { // 未指定用户，除了孩子信息，其它信息从缓存中取出来
            userInfo.user_id = App.getUserInfo().user_id;
            userInfo.type = App.getUserInfo().type;
            userInfo.avatar = App.getUserInfo().avatar;
            userInfo.class_name = App.getUserInfo().class_name;
            userInfo.class_id = App.getUserInfo().class_id;
            userInfo.school_id = App.getUserInfo().school_id;
            userInfo.school_name = App.getUserInfo().school_name;
            userInfo.is_member = App.getUserInfo().is_member;
            userInfo.name = App.getUserInfo().name;
            userInfo.call = App.getUserInfo().call;
            userInfo.style = App.getUserInfo().style;
            userInfo.jump2page = App.getUserInfo().jump2page;
        } else if (userInfo.child_id != App.getUserInfo().child_id) { // 不是当前孩子，从孩子列表中查找
            ArrayList<UserInfo.Children> children = (ArrayList<UserInfo.Children>) App.getUserInfo().children;
            int size = ListUtils.getSize(children);
            for (int i = 0; i < size; i++) {
                UserInfo.Children child = children.get(i);
                // 按孩子id、昵称或班级匹配
                if (userInfo.child_id == child.child_id
                        || (userInfo.child_id == 0
                        && !TextUtils.isEmpty(userInfo.nickname) && TextUtils.equals(userInfo.nickname, child.name + child.call))
                        || (userInfo.child_id == 0 && userInfo.class_id == child.class_id)) {
                    userInfo.child_id = child.child_id;
                    userInfo.avatar = child.avatar;
                    userInfo.class_name = child.class_name;
                    userInfo.class_id = child.class_id;
                    userInfo.school_id = child.school_id;
                    userInfo.school_name = child.school_name;
                    userInfo.is_member = child.is_member;
                    userInfo.name = child.name;
                    userInfo.call = child.call;
                    userInfo.style = child.style;
                    userInfo.jump2page = child.jump2page;
                    break;
                }
            }
            // The fallback to the cached user runs only when child_id is still 0. A non-zero
            // child_id with no match leaves userInfo unchanged apart from nickname and
            // parent_avatar.
            if (userInfo.child_id == 0) {// 没有找到孩子，设置为本人的孩子信息
                userInfo.child_id = App.getUserInfo().child_id;

                userInfo.user_id = App.getUserInfo().user_id;
                userInfo.type = App.getUserInfo().type;
                userInfo.avatar = App.getUserInfo().avatar;
                userInfo.class_name = App.getUserInfo().class_name;
                userInfo.class_id = App.getUserInfo().class_id;
                userInfo.school_id = App.getUserInfo().school_id;
                userInfo.school_name = App.getUserInfo().school_name;
                userInfo.is_member = App.getUserInfo().is_member;
                userInfo.name = App.getUserInfo().name;
                userInfo.call = App.getUserInfo().call;
                userInfo.style = App.getUserInfo().style;
                userInfo.jump2page = App.getUserInfo().jump2page;
            }
        } else { // 当前孩子
            // Same child as the cached user: the child fields are copied, but user_id and type are
            // kept.
            userInfo.avatar = App.getUserInfo().avatar;
            userInfo.class_name = App.getUserInfo().class_name;
            userInfo.class_id = App.getUserInfo().class_id;
            userInfo.school_id = App.getUserInfo().school_id;
            userInfo.school_name = App.getUserInfo().school_name;
            userInfo.is_member = App.getUserInfo().is_member;
            userInfo.name = App.getUserInfo().name;
            userInfo.call = App.getUserInfo().call;
            userInfo.style = App.getUserInfo().style;
            userInfo.jump2page = App.getUserInfo().jump2page;
        }
    }

    // 完善班级信息
    public void completeClassInfo(final Context context, UserInfo userInfo, boolean isCurrentClass) {
        if (!checkLogin(context)) {
            return;
        }
        // 用户基本信息
        userInfo.name = App.getUserInfo().name;
        userInfo.call = App.getUserInfo().call;
        userInfo.avatar = App.getUserInfo().avatar;
        if (userInfo.user_id == -1) { // 未指定用户，全部从缓存取用户信息
            userInfo.user_id = App.getUserInfo().user_id;
            userInfo.type = App.getUserInfo().type;
            userInfo.class_name = App.getUserInfo().class_name;
            userInfo.class_id = App.getUserInfo().class_id;
            userInfo.school_id = App.getUserInfo().school_id;
            userInfo.school_name = App.getUserInfo().school_name;
            userInfo.attendance_type = App.getUserInfo().attendance_type;
        } else if (userInfo.class_id != App.getUserInfo().class_id) { // 不是当前班级，在班级列表中查找
            ArrayList<UserInfo.Class> classes = App.getUserInfo().classes;
            if (classes != null) {
                int size = ListUtils.getSize(classes);
                for (int i = 0; i < size; i++) {
                    UserInfo.Class user_class = classes.get(i);
                    if (userInfo.class_id == user_class.class_id) {
                        userInfo.class_name = user_class.class_name;
                        userInfo.class_id = user_class.class_id;
                        userInfo.school_id = user_class.school_id;
                        userInfo.school_name = user_class.school_name;
                        userInfo.attendance_type = user_class.attendance_type;
                        break;
                    }
                }
                // A non-zero class_id with no match keeps its values. Only a class_id of 0 with no
                // class 0 in the list falls back to the cached user's class.
                if (userInfo.class_id == 0) {// 没有班级时，设为本人班级
                    userInfo.user_id = App.getUserInfo().user_id;
                    userInfo.type = App.getUserInfo().type;
                    userInfo.class_name = App.getUserInfo().class_name;
                    userInfo.class_id = App.getUserInfo().class_id;
                    userInfo.school_id = App.getUserInfo().school_id;
                    userInfo.school_name = App.getUserInfo().school_name;
                    userInfo.attendance_type = App.getUserInfo().attendance_type;
                }
            }
        } else { // 将班级信息填上
            userInfo.class_name = App.getUserInfo().class_name;
            userInfo.class_id = App.getUserInfo().class_id;
            userInfo.school_id = App.getUserInfo().school_id;
            userInfo.school_name = App.getUserInfo().school_name;
            userInfo.attendance_type = App.getUserInfo().attendance_type;
        }
    }

    // 更新班级列表并保存个人信息到缓存中
    public void setClasses(Context context, ArrayList<UserInfo.Class> classes) {
        // Edits the cached user object in place and then saves it, so a logged-in user with a
        // non-null classes list is required.
        UserInfo userInfo = App.getUserInfo();
        userInfo.classes.clear();
        userInfo.classes.addAll(classes);
        UserSessionManager.getInstance().saveUserInfo(context, userInfo);
    }
}
