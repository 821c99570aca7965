package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import net.torritra.wisdomtree.core.callback.ItemActionListener;

/**
 * 页面跳转的分发：core 里的页面按动作码（1 圈子、5 首页、13/14 会员……）请求跳转，
 * 由应用启动时设置的导航器（家长端为 PageNavigator）决定打开哪个页面。
 */
public class ActionDispatcher {
    private static ActionDispatcher instance;

    private ItemActionListener navigator;

    public static synchronized ActionDispatcher getInstance() {
        if (instance == null) {
            instance = new ActionDispatcher();
        }
        return instance;
    }

    public void setNavigator(ItemActionListener navigator) {
        this.navigator = navigator;
    }

    /**
     * 还没设置导航器时不做任何事
     */
    public void dispatch(Context context, int action, Object data) {
        if (navigator != null) {
            navigator.onItemAction(context, action, data);
        }
    }
}
