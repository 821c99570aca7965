package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.net.bean.SophTabLoidReplyResult;

/**
 * 育儿小报的热门评论：评论人、内容、时间和点赞数，点“赞”回调 onPraiseClick(位置)。
 */
public class HotReplyAdapter extends android.widget.BaseAdapter {
    protected final Context context;
    private final OnPraiseClickListener listener;
    private ArrayList<SophTabLoidReplyResult> replies = new ArrayList<>();

    public HotReplyAdapter(Context context, OnPraiseClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ArrayList<SophTabLoidReplyResult> getReplies() {
        return replies;
    }

    public void setReplies(ArrayList<SophTabLoidReplyResult> replies) {
        this.replies = replies == null ? new ArrayList<SophTabLoidReplyResult>() : replies;
    }

    public SophTabLoidReplyResult getReply(int position) {
        return replies.get(position);
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SophTabLoidReplyResult reply = replies.get(position);
        ListRow row = ListRow.of(context, convertView);
        row.title(reply.user == null ? "" : reply.user.fullName);
        row.subtitle(reply.content == null ? null : EmoticonSpanUtils.toEmoticonText(context, reply.content, row.subtitle.getTextSize()));
        row.extra(reply.createTime);
        String praise = (TextUtils.isEmpty(reply.praiseId) ? "赞 " : "已赞 ") + reply.praiseNum;
        row.action(praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPraiseClick(position);
                }
            }
        });
        return row.view;
    }

    public interface OnPraiseClickListener {
        void onPraiseClick(int position);
    }
}
