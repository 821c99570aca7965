package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.TimeLineActionListener;
import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 动态（成长圈、班级圈、点评、食谱……）列表的基类：头像、名字、正文、图片九宫格、时间，点赞和评论。
 * 行内的操作按监听的类型回调：ViewPositionListener 用动作码（1 点赞、2 删除、5 打开详情；
 * 评论为 onViewPositionExtra 的 6，长按删除评论为 7），TimeLineActionListener 用对应的方法。
 */
public class CircleBaseAdapter extends BaseAdapter {
    public static final int ACTION_LIKE = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_DETAIL = 5;
    public static final int ACTION_COMMENT = 6;
    public static final int ACTION_DELETE_COMMENT = 7;

    protected Context context;
    protected UserInfo userInfo;
    protected ArrayList<TimeLineResult.Condition> conditions = new ArrayList<>();
    protected ViewPositionListener positionListener;
    protected TimeLineActionListener actionListener;

    public CircleBaseAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<TimeLineResult.Condition> getData() {
        return conditions;
    }

    public void setData(List<TimeLineResult.Condition> list) {
        conditions = list == null ? new ArrayList<TimeLineResult.Condition>() : new ArrayList<>(list);
    }

    public TimeLineResult.Condition getCondition(int position) {
        return position >= 0 && position < conditions.size() ? conditions.get(position) : null;
    }

    @Override
    public int getCount() {
        return conditions.size();
    }

    @Override
    public Object getItem(int position) {
        return getCondition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 当前用户能否删除这条动态（自己发的）
     */
    protected boolean canDelete(TimeLineResult.Condition condition) {
        return App.getUserInfo() != null && condition.from_user != null
                && condition.from_user.user_id == App.getUserInfo().user_id;
    }

    /**
     * 删除按钮被点时
     */
    protected void onDeleteClick(View v, int position, TimeLineResult.Condition condition) {
        if (positionListener != null) {
            positionListener.onViewPosition(v, position, ACTION_DELETE);
        }
        if (actionListener != null) {
            actionListener.onConditionAction(v, condition);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_timeline_core, null);
        }
        final TimeLineResult.Condition condition = conditions.get(position);
        AvatarView avatarView = (AvatarView) convertView.findViewById(R.id.avatar);
        TextView nameView = (TextView) convertView.findViewById(R.id.tl_name);
        TextView contentView = (TextView) convertView.findViewById(R.id.tl_content);
        GridView picsView = (GridView) convertView.findViewById(R.id.tl_pics);
        TextView timeView = (TextView) convertView.findViewById(R.id.tl_time);
        TextView deleteView = (TextView) convertView.findViewById(R.id.tl_delete);
        View likeLayout = convertView.findViewById(R.id.tl_like_layout);
        ImageView likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
        TextView likeCount = (TextView) convertView.findViewById(R.id.tl_like_count);
        TextView commentButton = (TextView) convertView.findViewById(R.id.tl_comment);
        TextView praiseUsers = (TextView) convertView.findViewById(R.id.tl_praise_users);
        LinearLayout commentsLayout = (LinearLayout) convertView.findViewById(R.id.tl_comments);

        UserInfo author = condition.from_user;
        if (author != null) {
            avatarView.setUser(author);
            avatarView.setUrl(author.avatar);
            nameView.setText(TextUtils.isEmpty(author.call) ? author.name : author.name + author.call);
        } else {
            nameView.setText("");
        }
        if (TextUtils.isEmpty(condition.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(EmoticonSpanUtils.toEmoticonText(context, condition.content, contentView.getTextSize()));
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionListener != null) {
                    positionListener.onViewPosition(v, position, ACTION_DETAIL);
                }
            }
        });
        if (condition.pics == null || condition.pics.isEmpty()) {
            picsView.setVisibility(View.GONE);
        } else {
            picsView.setVisibility(View.VISIBLE);
            picsView.setAdapter(new ImageGridAdapter2(context, condition.pics));
        }
        timeView.setText(condition.date);

        deleteView.setVisibility(canDelete(condition) ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v, position, condition);
            }
        });

        final boolean liked = isLikedByMe(condition);
        likeIcon.setImageResource(liked ? R.drawable.icon_like_on : R.drawable.icon_like);
        likeCount.setText(condition.praise_count > 0 ? String.valueOf(condition.praise_count) : "");
        // 标签为 true 表示这次点击是点赞，false 是取消
        likeLayout.setTag(!liked);
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionListener != null) {
                    positionListener.onViewPosition(v, position, ACTION_LIKE);
                }
                if (actionListener != null) {
                    actionListener.onUserAction(v, App.getUserInfo(), condition);
                }
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionListener != null) {
                    positionListener.onViewPositionExtra(v, position, -1, ACTION_COMMENT);
                }
                if (actionListener != null) {
                    actionListener.onUserActionAt(v, condition.from_user, condition, position);
                }
            }
        });

        bindPraiseUsers(praiseUsers, condition);
        bindComments(commentsLayout, position, condition);
        return convertView;
    }

    private boolean isLikedByMe(TimeLineResult.Condition condition) {
        if (condition.praise_user == null || App.getUserInfo() == null) {
            return false;
        }
        for (UserInfo user : condition.praise_user) {
            if (user != null && user.user_id == App.getUserInfo().user_id) {
                return true;
            }
        }
        return false;
    }

    private void bindPraiseUsers(TextView praiseUsers, TimeLineResult.Condition condition) {
        if (condition.praise_user == null || condition.praise_user.isEmpty()) {
            praiseUsers.setVisibility(View.GONE);
            return;
        }
        StringBuilder names = new StringBuilder();
        for (UserInfo user : condition.praise_user) {
            if (user == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append("，");
            }
            names.append(user.name);
        }
        praiseUsers.setVisibility(View.VISIBLE);
        praiseUsers.setText(names);
    }

    private void bindComments(LinearLayout commentsLayout, final int position, final TimeLineResult.Condition condition) {
        commentsLayout.removeAllViews();
        if (condition.comment_list == null) {
            return;
        }
        for (int i = 0; i < condition.comment_list.size(); i++) {
            final int index = i;
            final TimeLineResult.Comment comment = condition.comment_list.get(i);
            TextView text = new TextView(context);
            int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            text.setTextColor(0xff333333);
            String from = comment.from_user != null ? comment.from_user.name : comment.user_name;
            String to = comment.to_user != null ? comment.to_user.name : comment.to_user_name;
            String line = TextUtils.isEmpty(to) ? from + "：" + comment.comment_content
                    : from + "回复" + to + "：" + comment.comment_content;
            text.setText(EmoticonSpanUtils.toEmoticonText(context, line, text.getTextSize()));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positionListener != null) {
                        positionListener.onViewPositionExtra(v, position, index, ACTION_COMMENT);
                    }
                    if (actionListener != null) {
                        actionListener.onCommentAction(v, position, index, comment, condition);
                    }
                }
            });
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (positionListener != null) {
                        positionListener.onViewPositionExtra(v, position, index, ACTION_DELETE_COMMENT);
                        return true;
                    }
                    return false;
                }
            });
            commentsLayout.addView(text);
        }
    }
}
