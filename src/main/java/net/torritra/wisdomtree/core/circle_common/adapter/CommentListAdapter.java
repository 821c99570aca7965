package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.listener.ArticleActionListener;

/**
 * 评论详情页的评论列表：头像、名字、内容、二级回复、点赞。
 * 点头像回调 onActionComment(v, position, 4)，点赞回调 onActionComment(v, position, 11)
 */
public class CommentListAdapter extends BaseListAdapter<CircleV7CommentsResult.CircleV7Comment> {

    private int mode;
    private ArticleActionListener listener;

    public CommentListAdapter(Context context, int mode, ArticleActionListener listener) {
        super(context);
        this.mode = mode;
        this.listener = listener;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < getCount()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_circle_comment_list, null);
        }
        final View itemView = convertView;
        CircleV7CommentsResult.CircleV7Comment comment = getItem(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_comment_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.tv_comment_name);
        if (comment.author != null) {
            AvatarLoader.displayAvatar(comment.author.avatar, avatar,
                    comment.author.sex == 2 ? R.drawable.icon_default_feman_head : R.drawable.icon_default_man_head);
            name.setText(comment.author.nick);
        } else {
            avatar.setImageResource(R.drawable.icon_default_man_head);
            name.setText("");
        }
        String text = comment.content == null || comment.content.text == null ? "" : comment.content.text;
        if (!TextUtils.isEmpty(comment.to_user_nick)) {
            text = "回复" + comment.to_user_nick + "：" + text;
        }
        ((TextView) convertView.findViewById(R.id.tv_comment_text)).setText(text);
        ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(comment.create_time);
        ((TextView) convertView.findViewById(R.id.tv_comment_praise_num)).setText(
                comment.praises_num > 0 ? String.valueOf(comment.praises_num) : "");
        ((ImageView) convertView.findViewById(R.id.iv_praise)).setAlpha(comment.praised ? 1f : 0.4f);

        TextView replies = (TextView) convertView.findViewById(R.id.tv_comment_replies);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ListUtils.size(comment.comments); i++) {
            CircleV7CommentsResult.CircleV7CommentLv2 reply = comment.comments.get(i);
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(reply.author_nick);
            if (!TextUtils.isEmpty(reply.to_user_nick)) {
                sb.append("回复").append(reply.to_user_nick);
            }
            sb.append("：").append(reply.content == null || reply.content.text == null ? "" : reply.content.text);
        }
        replies.setText(sb);
        replies.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionComment(v, position, 4);
                }
            }
        });
        View.OnClickListener praiseClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionComment(itemView, position, 11);
                }
            }
        };
        convertView.findViewById(R.id.iv_praise).setOnClickListener(praiseClick);
        convertView.findViewById(R.id.tv_comment_praise_num).setOnClickListener(praiseClick);
        return convertView;
    }
}
