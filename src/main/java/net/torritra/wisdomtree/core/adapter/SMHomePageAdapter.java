package net.torritra.wisdomtree.core.adapter;

import android.content.Context;

import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 个人主页里这个人发的动态。
 */
public class SMHomePageAdapter extends TimeLineAdapter {

    public SMHomePageAdapter(UserInfo userInfo, Context context, ViewPositionListener listener) {
        super(userInfo, context, listener);
    }
}
