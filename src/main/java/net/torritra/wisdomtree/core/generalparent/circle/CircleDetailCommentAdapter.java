package net.torritra.wisdomtree.core.generalparent.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;

/**
 * 动态详情页的评论列表
 */
public class CircleDetailCommentAdapter extends BaseListAdapter<TimeLineResult.Comment> {

    public CircleDetailCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleCommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ge_circle_detail_comment, null);
            holder = new CircleCommentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CircleCommentHolder) convertView.getTag();
        }
        TimeLineResult.Comment comment = getItem(position);
        String avatar = comment.from_user == null ? "" : comment.from_user.avatar;
        int sex = comment.from_user == null ? 1 : comment.from_user.sex;
        AvatarLoader.displayAvatar(avatar, holder.avatarView,
                sex == 2 ? R.drawable.icon_default_feman_head : R.drawable.icon_default_man_head);
        holder.nameView.setText(comment.user_name);
        holder.timeView.setText(comment.datetime);
        String content = comment.comment_content == null ? "" : comment.comment_content;
        if (!TextUtils.isEmpty(comment.to_user_name)) {
            content = "回复" + comment.to_user_name + "：" + content;
        }
        holder.contentView.setMText(content);
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * 评论行：头像、名字、时间、内容、分隔线。园所通知详情的评论列表也使用它
     */
    public static class CircleCommentHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public MTextView contentView;
        public View divider;

        public CircleCommentHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.iv_detail_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_detail_name);
            timeView = (TextView) view.findViewById(R.id.tv_detail_time);
            contentView = (MTextView) view.findViewById(R.id.tv_detail_content);
            divider = view.findViewById(R.id.v_detail_divider);
        }
    }
}
