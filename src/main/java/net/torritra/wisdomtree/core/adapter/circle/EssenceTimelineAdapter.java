package net.torritra.wisdomtree.core.adapter.circle;

import android.content.Context;

import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级圈精华帖列表。
 */
public class EssenceTimelineAdapter extends TimelineAdapter {

    public EssenceTimelineAdapter(UserInfo userInfo, Context context, ViewPositionListener listener) {
        super(userInfo, context, listener);
    }
}
