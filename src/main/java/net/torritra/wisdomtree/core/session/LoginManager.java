/*
 * Logs in again with the username and password cached in CacheUtils and refreshes the saved user
 * session from the response. When App.getCacheSize() is 1, login targets the parent endpoint and
 * includes a child_id. A valid response is merged with the selected child's details, saved through
 * UserSessionManager and followed by push alias and tag registration. An invalid response logs the
 * user out of both session managers. setChildId switches the selected child and logs in again, and
 * updateJPushTags builds the alias and tag set from the user type, class ids and school id.
 */
package net.torritra.wisdomtree.core.session;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.utils.push.PushHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 使用缓存的账号自动登录并更新用户信息
 *
 */
public class LoginManager {
    private final static String TAG = LoginManager.class.getSimpleName();
    private Context context;
    /**
     * Child to log in as. The value -1 means none was chosen, and the current user's child_id is
     * used instead.
     */
    private int childId = -1;

    /**
     * Only the context is kept; childId stays -1 until setChildId is called.
     */
    public LoginManager(Context context, int childId) {
        this.context = context;
    }

    /**
     * Stores the chosen child and immediately sends a new login request for it.
     */
    public void setChildId(int childId) {
        this.childId = childId;
        login();
    }

    /**
     * Does nothing unless both cached credentials are non-empty. The request is asynchronous, and
     * all handling happens in onSuccess.
     */
    public void login() {
        String uname =
                CacheUtils.getString(context, "uname");
        String upass =
                CacheUtils.getString(context, "upass");
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(upass)) {
            // Skips the request when the cache size is 1 and the current user has a non-zero
            // jump2page.
            if (App.getCacheSize() == 1 && App.getUserInfo() != null && App
                    .getUserInfo().jump2page != 0) {
                return;
            }

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.username = uname;
            loginRequest.password = upass;
            loginRequest.client_type = App.getInstance().getClientType();
            loginRequest.versionCode = ScreenUtils.getVersionCode(context);// 版本号
            String url = ApiUrls.LOGIN;
            if (App.getCacheSize() == 1) {
                // 填充家长的登录参数child_id
                url = ApiUrls.PARENT_LOGIN;
                // An explicit childId takes precedence. Otherwise the current user's child_id is
                // sent, and with no current user the request keeps its default child_id.
                if (childId != -1) {
                    loginRequest.child_id = childId;
                } else if (App.getUserInfo() != null) {
                    loginRequest.child_id = App.getUserInfo().child_id;
                }
            }
            HttpRequester.getInstance().sendJsonWithAes(context, url, loginRequest,
                    UserInfo.class, new ResponseCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // A response counts as valid only when it is non-null, its user_id is
                            // not -1 and its error is empty.
                            if (userInfo != null && userInfo.user_id != -1 && TextUtils
                                    .isEmpty(userInfo.error)) {
                                // Merged before saving, so the stored session and the login-end
                                // handling both see the chosen child's fields.
                                if (App.getCacheSize() == 1) {
                                    applyChildInfo(userInfo);
                                }
                                UserSessionManager.getInstance().saveUserInfo(context,
                                        userInfo);
                                UserSessionManager.getInstance().requestLoginEnd(context,
                                        userInfo);
                                // When is_super is 1, the user is stored under "super_user_info",
                                // and no choice dialog is shown and no push tags are set.
                                if (userInfo.is_super != 1) {
                                    // 超级用户不显示选园和选班
                                    if (App.getCacheSize() != 1) {
                                        ChoiceDialogHelper.getInstance().show(context);
                                    }
                                    updateJPushTags(userInfo, context);
                                } else {
                                    CacheUtils.putObject(context, "super_user_info", userInfo);
                                }
                                // Records the login time in milliseconds after every valid
                                // response.
                                AppStatePrefs.putLong(context, "login_time", System.currentTimeMillis());
                                // Only a non-null mandatory value overwrites
                                // AppUpdater.mandatoryUpdate; otherwise the earlier value stays.
                                if (userInfo.mandatory != null) {
                                    AppUpdater.mandatoryUpdate = userInfo.mandatory;
                                }
                            } else {
                                // An invalid response clears both the user session and the general
                                // session.
                                UserSessionManager.getInstance().logout(context, true);
                                SessionManager.getInstance().logout(context, true);
                            }
                        }

                        // A failed request leaves the current session unchanged.
                        @Override
                        public void onFailure(int requestType, Object responseString) {
                        }
                    }, false);
        }
    }

    /**
     * 用当前选中孩子的信息填充用户信息
     */
    private void applyChildInfo(UserInfo userInfo) {
        // Falls back to the current user's child_id when none was chosen, and keeps it in the
        // field for later logins.
        if (childId == -1 && App.getUserInfo() != null) {
            childId = App.getUserInfo().child_id;
        }
        if (userInfo.children != null && userInfo.children.size() > 0) {
            for (int i = 0; i < userInfo.children.size(); i++) {
                UserInfo.Children child = userInfo.children.get(i);
                // Copies the matching child's fields over the top-level user fields. With no
                // match, the response is left unchanged; if ids repeat, the last match wins.
                if (childId == child.child_id) {
                    userInfo.child_id = child.child_id;
                    userInfo.avatar = child.avatar;
                    userInfo.birthday = child.birthday;
                    userInfo.call = child.call;
                    userInfo.class_id = child.class_id;
                    userInfo.class_name = child.class_name;
                    userInfo.class_pic = child.class_pic;
                    userInfo.is_invite = child.is_invite;
                    userInfo.is_member = child.is_member;
                    userInfo.is_vip = child.is_vip;
                    userInfo.jump2page = child.jump2page;
                    userInfo.name = child.name;
                    userInfo.style = child.style;
                    userInfo.school_id = child.school_id;
                    userInfo.school_name = child.school_name;
                }
            }
        }
    }

    /**
     * 更新极光推送标签
     */
    public static void updateJPushTags(UserInfo userinfo, Context cxt) {
        // Tags go into an insertion-ordered set, so duplicate tags collapse and registration order
        // is kept.
        String alias, tag, tag_v2, tag_group, tag_school_group, tag_uuid, tag_group_school;

        /**
         * 设备唯一标识
         */
        String uuid = ScreenUtils.getDeviceId(cxt);

        // Device tag built from the tags_uuid format and ScreenUtils.getDeviceId.
        tag_uuid = String.format(cxt.getString(R.string.tags_uuid), uuid);
        tag = null;
        tag_v2 = null;

        Set<String> tags = new LinkedHashSet<>();
        // Types 1 and 2 add a v2 tag and a style tag for each child's or class's class_id, falling
        // back to the user's own class_id when the list is empty. For example, two children both
        // in class 5 yield two tags, not four.
        switch (userinfo.type) {
            case 1: {
                /**
                 * 家长用户
                 */
                if (ListUtils.size(userinfo.children) == 0) {
                    // 如果children为0， 只取user_info中的class_id。否则，取children中的class_id
                    tag_v2 = String.format(cxt.getString(R.string.tags_style_v2_parent), userinfo
                            .class_id);
                    tag = String.format(cxt.getString(R.string.tags_style), userinfo.class_id);
                    tags.add(tag_v2);
                    tags.add(tag);
                } else {
                    for (int i = 0; i < ListUtils.size(userinfo.children); i++) {
                        tag_v2 = String.format(cxt.getString(R.string.tags_style_v2_parent),
                                userinfo.children.get(i).class_id);
                        tags.add(tag_v2);
                        tag = String.format(cxt.getString(R.string.tags_style), userinfo.children
                                .get(i).class_id);
                        tags.add(tag);
                    }
                }
                tag_group = cxt.getString(R.string.tags_group_parent);
                tag_school_group = cxt.getString(R.string.tags_school_group_parent, userinfo
                        .school_id);
            }
            break;
            case 2: {
                /**
                 * 老师用户
                 */
                if (ListUtils.size(userinfo.classes) == 0) {
                    // 如果classes为0， 只取user_info中的class_id。否则，取classes中的class_id
                    tag_v2 = String.format(cxt.getString(R.string.tags_style_v2_teacher), userinfo
                            .class_id);
                    tags.add(tag_v2);
                    tag = String.format(cxt.getString(R.string.tags_style), userinfo.class_id);
                    tags.add(tag);
                } else {
                    for (int i = 0; i < ListUtils.size(userinfo.classes); i++) {
                        tag_v2 = String.format(cxt.getString(R.string.tags_style_v2_teacher), userinfo.classes
                                .get(i).class_id);
                        tags.add(tag_v2);
                        tag = String.format(cxt.getString(R.string.tags_style), userinfo.classes
                                .get(i).class_id);
                        tags.add(tag);
                    }
                }
                tag_group = cxt.getString(R.string.tags_group_teacher);
                tag_school_group = cxt.getString(R.string.tags_school_group_teacher, userinfo
                        .school_id);
            }
            break;
            // Type 3 fills the parent v2 format with school_id instead of a class id and uses the
            // parent group tags.
            case 3: {
                tag_v2 = String.format(cxt.getString(R.string.tags_style_v2_parent), userinfo
                        .school_id);
                tag_group = cxt.getString(R.string.tags_group_parent);// 全部家长
                tag = String.format(cxt.getString(R.string.tags_style), userinfo.class_id);
                tag_school_group = cxt.getString(R.string.tags_school_group_parent, userinfo.school_id);

                tags.add(tag_v2);
                tags.add(tag);
            }
            break;
            // Other types add no class tags. Both group values are null, yet they are still added
            // to the set below.
            default:
                tag_group = null;
                tag_school_group = null;
                break;
        }
        // Added for every type, as are the alias and the device tag.
        tag_group_school = String.format(cxt.getString(R.string.tags_group_school), userinfo
                .school_id);
        alias = String.format(cxt.getString(R.string.alias_style), userinfo.user_id);

        Logger.info(true, TAG, "[Jpush]-alias:" + alias);
        // After the loops, tag and tag_v2 hold only the last values built, so only those are
        // logged.
        Logger.info(true, TAG, "[Jpush]-tag:" + tag);
        Logger.info(true, TAG, "[Jpush]-tag_v2:" + tag_v2);
        Logger.info(true, TAG, "[Jpush]-tag_uuid:" + tag_uuid);

        tags.add(tag_group);
        tags.add(tag_group_school);
        tags.add(tag_school_group);
        tags.add(tag_uuid);

        // Passes the alias and the full tag set to PushHelper with no callback.
        PushHelper.setAliasAndTags(cxt, alias, tags, null);
    }
}
