package net.torritra.wisdomtree.core.adapter.circle;

import android.content.Context;

import net.torritra.wisdomtree.core.adapter.CircleBaseAdapter;
import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级圈（精华帖）动态列表的基类。
 */
public class TimelineAdapter extends CircleBaseAdapter {

    public TimelineAdapter(UserInfo userInfo, Context context, ViewPositionListener listener) {
        super(context);
        this.userInfo = userInfo;
        this.positionListener = listener;
    }
}
