/*
 * Binds detailed comment rows, each with an avatar, a name, a date, rich content and a like
 * counter, for one of two comment lists chosen by type. Type 1 marks the first row with a
 * hot-comment icon. Type 2 marks it with an all-comments icon plus the total taken from
 * commentCount. Callers set comments, type and commentCount, then refresh the list. The adapter
 * changes no data itself: a tap on a row's like area forwards the view, type and position to the
 * registered PraiseClickListener, and a tap on an avatar opens ParentHomePageAct with a UserInfo
 * built from the commenter.
 */
package com.torvetia.publicmodule.mycircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.bean.req.rep.CircleSubjectDetailRep;
import com.torvetia.publicmodule.mycircle.util.NumberFormatter;

import java.util.ArrayList;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class DynamicCommentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CircleSubjectDetailRep.CommentInfo> comments;
    /**
     * The default 0 matches neither branch in getView, so topLine, commentTypeIcon and
     * allCommentCount keep whatever the layout or a recycled row left on them.
     */
    private int type = 0;
    /**
     * Set separately from comments, so the total shown in the type 2 header can differ from
     * getCount.
     */
    public int commentCount = 0;
    private PraiseClickListener praiseListener;

    /**
     * Loaded once in the constructor and reused for every like tap rather than reloaded for each
     * row.
     */
    private Animation praiseAnim;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public DynamicCommentAdapter(Context context) {
        this.context = context;
        praiseAnim = AnimationUtils.loadAnimation(this.context, R.anim.btn_paraise);
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setComments(ArrayList<CircleSubjectDetailRep.CommentInfo> comments) {
        this.comments = comments;
    }

    public ArrayList<CircleSubjectDetailRep.CommentInfo> getComments() {
        return comments;
    }


    @Override
    public int getCount() {
        return ListUtils.size(this.comments);
    }

    public CircleSubjectDetailRep.CommentInfo getComment(int position) {
        // An out-of-range position throws from ArrayList.get, so callers should pass positions
        // below getCount.
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DynamicCommentViewHolder holder = null;
        if (convertView == null) {
            holder = new DynamicCommentViewHolder();
            convertView = View.inflate(context, R.layout.item_dynamic_detailsr, null);
            holder.splitLine = convertView.findViewById(R.id.v_split_line);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.content = (MTextView) convertView.findViewById(R.id.tv_content);
            holder.praiseRoot = (LinearLayout) convertView.findViewById(R.id.rl_praise_root);
            holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
            holder.allCommentCount = (TextView) convertView.findViewById(R.id.tv_all_comment_count);
            holder.masterMark = (ImageView) convertView.findViewById(R.id.iv_master_mark);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.commentTypeIcon = (ImageView) convertView.findViewById(R.id.iv_comment_type_icon);
            convertView.setTag(holder);
        } else {
            holder = (DynamicCommentViewHolder) convertView.getTag();
        }

        // The last row hides its split line so that the list does not end with a divider.
        if (position == getCount() - 1) {
            holder.splitLine.setVisibility(View.GONE);
        } else {
            holder.splitLine.setVisibility(View.VISIBLE);
        }

        final CircleSubjectDetailRep.CommentInfo comment = this.comments.get(position);
        // Only an avatar exactly equal to the empty string falls back to a default image.
        // TextUtils.equals treats null as unequal to "", so a null avatar still goes to
        // AvatarLoader.
        if (!TextUtils.equals(comment.from_user.avatar, "")) {
            AvatarLoader.displayAvatar(comment.from_user.avatar, holder.avatar);
        } else {
            // Sex 1 gives the male default; any other value, 0 included, gives the female one.
            if (comment.from_user.sex == 1) {
                holder.avatar.setImageResource(R.drawable.icon_default_man_head);
            } else {
                holder.avatar.setImageResource(R.drawable.icon_default_feman_head);
            }
        }

        // A new listener is attached on every bind, so the click uses the comment at the current
        // position and not the one the recycled row last showed.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ParentHomePageAct.class);
                UserInfo info = new UserInfo();
                info.user_id = comment.from_user.user_id;
                info.avatar = comment.from_user.avatar;
                info.name = comment.from_user.nickname;
                // putExtra only accepts a UserInfo because it is Serializable or Parcelable; the
                // receiving screen reads it under the key "userInfo".
                intent.putExtra("userInfo", info);
                context.startActivity(intent);
            }
        });

        // The first row of each list shows the section header (hot or all comments)
        if (type == 1) {
            if (position == 0) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.commentTypeIcon.setVisibility(View.VISIBLE);
                holder.commentTypeIcon.setImageResource(R.drawable.hot_comment_icon);
            } else {
                holder.commentTypeIcon.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            if (position == 0) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.commentTypeIcon.setVisibility(View.VISIBLE);
                holder.commentTypeIcon.setImageResource(R.drawable.ico_allcomment);
                holder.allCommentCount.setVisibility(View.VISIBLE);
                // Example: commentCount 35 shows "35条", while 0 shows empty text and leaves the
                // header icon visible.
                holder.allCommentCount.setText(commentCount == 0 ? "" : commentCount + "条");
            } else {
                holder.topLine.setVisibility(View.GONE);
                holder.commentTypeIcon.setVisibility(View.GONE);
                holder.allCommentCount.setVisibility(View.GONE);
            }
        }

        Spanned spanned = null;
        // Without a reply target only the content fills the format; otherwise the target's name
        // gets an @ prefix and is formatted in front of the content.
        if (TextUtils.isEmpty(comment.to_user_name)) {
            spanned = Html.fromHtml(String.format(context.getString(R.string.reply_comment_dynamic_from), comment.comment_content));
        } else {
            spanned = Html.fromHtml(String.format(context.getString(R.string.reply_comment_dynamic_to), "@" + comment.to_user_name, comment.comment_content));
        }

        holder.content.setLineSpacingDP(10);
        float textHeight = holder.content.getTextSize();
        // Order matters here: EmojiHelper colouring runs on the Spanned first, then emoticon
        // images are inserted at the text size read above.
        if (EmojiHelper.getInstance().canConvert(spanned)) {
            spanned = EmojiHelper.getInstance().convert(context, holder.content, spanned, R.color.color_28d19d);
        }
        CharSequence spannableString = EmoticonSpanUtils.getEmoticonSpannable(context, spanned, textHeight);
        holder.content.setMText(spannableString == null ? "" : spannableString);
        // A null nickname also passes the check, because TextUtils.equals(null, "") is false, and
        // setText(null) then shows nothing.
        holder.name.setText(!TextUtils.equals(comment.from_user.nickname, "") ? comment.from_user.nickname : "");
        // A null datetime is not equal to "" and so still reaches DateUtils2.formatDate; only an
        // exact empty string is skipped.
        holder.date.setText(!TextUtils.equals(comment.datetime, "") ? DateUtils2.formatDate(comment.datetime, "yyyy年M月d日") : "");

        // Zero likes hide the counter; any other count is shortened by NumberFormatter.formatWan.
        if (comment.praise_count != 0) {
            holder.praiseCount.setVisibility(View.VISIBLE);
            holder.praiseCount.setText(NumberFormatter.formatWan(comment.praise_count));
        } else {
            holder.praiseCount.setVisibility(View.GONE);
        }

        if (comment.is_praise == 1) {
            holder.praiseIcon.setImageResource(R.drawable.icon_like_on);
        } else {
            holder.praiseIcon.setImageResource(R.drawable.icon_like);
        }

        // is_praise is read only after onPraiseClick returns, so the icon animates only if the
        // callback has already set it to 1 on this same comment object. With no listener
        // registered, a tap does nothing.
        holder.praiseRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onPraiseClick(v, type, position);
                    if (comment.is_praise == 1)
                        v.findViewById(R.id.iv_praise).startAnimation(praiseAnim);
                }
            }
        });
        return convertView;
    }

    public void setPraiseListener(PraiseClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    /**
     * Implemented by the host to handle like taps; type says which list, 1 or 2 as set through
     * setType, the position belongs to.
     */
    public interface PraiseClickListener {
        void onPraiseClick(View praiseRootView, int type, int position);
    }

    class DynamicCommentViewHolder {
        private View topLine;
        private View splitLine;
        private ImageView avatar;
        private TextView name;
        private TextView date;
        private MTextView content;
        private LinearLayout praiseRoot;
        private TextView praiseCount;
        private ImageView masterMark;
        private ImageView praiseIcon;
        private TextView allCommentCount;
        private ImageView commentTypeIcon;
    }
}
