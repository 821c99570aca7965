package net.torritra.wisdomtree.core.adapter;

import android.content.Context;

import net.torritra.wisdomtree.core.callback.TimeLineActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 成长圈动态列表。
 */
public class CircleAdapter extends TimeLineAdapter {

    public CircleAdapter(UserInfo userInfo, Context context, TimeLineActionListener listener) {
        super(userInfo, context, listener);
    }
}
