package net.torritra.wisdomtree.core.adapter;

import android.content.Context;

/**
 * 育儿小报的最新评论（按时间），行的样式与热门评论相同。
 */
public class TimeReplyAdapter extends HotReplyAdapter {

    public TimeReplyAdapter(Context context, OnPraiseClickListener listener) {
        super(context, listener);
    }
}
