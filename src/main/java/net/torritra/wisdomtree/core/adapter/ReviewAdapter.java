package net.torritra.wisdomtree.core.adapter;

import android.content.Context;

import net.torritra.wisdomtree.core.callback.TimeLineActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 老师点评列表；pageTag 标明所在页面（打点用）。
 */
public class ReviewAdapter extends TimeLineAdapter {
    private String pageTag;

    public ReviewAdapter(UserInfo userInfo, Context context, TimeLineActionListener listener) {
        super(userInfo, context, listener);
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }
}
