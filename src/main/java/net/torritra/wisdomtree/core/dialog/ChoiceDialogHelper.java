package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.text.TextUtils;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.im.MessageAisleHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 登录后的提醒弹框：请求消息通道里的弹窗消息（classify 为弹窗），有就弹出。
 * 每次登录只弹一次，已弹过的记录在 getCacheKey() 下，退出登录时清掉。
 */
public class ChoiceDialogHelper {
    private static ChoiceDialogHelper instance;

    public static ChoiceDialogHelper getInstance() {
        if (instance == null) {
            instance = new ChoiceDialogHelper();
        }
        return instance;
    }

    public String getCacheKey() {
        return "login_remind_dialog_shown";
    }

    /**
     * @param clientType 端类型（请求里由 MessageAisleHelper 按当前端填写）
     * @param pageNo     请求的页码
     * @param url        请求地址，为空时用消息通道地址
     * @param tag        记录已弹出时附加在缓存键后的标记，可为空
     */
    public void showRemindDialog(Context context, int clientType, int pageNo, String url, String tag) {
        if (context == null || App.getUserInfo() == null) {
            return;
        }
        String key = getCacheKey() + (TextUtils.isEmpty(tag) ? "" : tag);
        if (CacheUtils.getBoolean(context, key)) {
            return;
        }
        CacheUtils.putBoolean(context, key, true);
        MessageAisleHelper.requestMessageAisle(context, TextUtils.isEmpty(url) ? ApiUrls.MESSAGE_AISLE : url,
                MessageAisleHelper.CLASSIFY_POPUP, null, pageNo);
    }

    public void showChoice(Context context, int clientType, int pageNo, String url, String tag) {
        showRemindDialog(context, clientType, pageNo, url, tag);
    }

    public void showDialog(Context context, int clientType, int pageNo, String url, String tag) {
        showRemindDialog(context, clientType, pageNo, url, tag);
    }

    public void showLoginDialog(Context context, int clientType, int pageNo, String url, String tag) {
        showRemindDialog(context, clientType, pageNo, url, tag);
    }

    public void show(Context context, int clientType, int pageNo, String url, String tag) {
        showRemindDialog(context, clientType, pageNo, url, tag);
    }

    public void showForClient(Context context, int clientType, int pageNo, String url, String tag) {
        showRemindDialog(context, clientType, pageNo, url, tag);
    }

    /**
     * 用当前端类型、第一页、默认地址
     */
    public void show(Context context) {
        showRemindDialog(context, App.getCacheSize(), 1, "", "");
    }

    public void requestRemind(Context context) {
        show(context);
    }

    public void showDefault(Context context) {
        show(context);
    }

    public void showDialog(Context context) {
        show(context);
    }

    public void handleLogin(Context context) {
        show(context);
    }
}
