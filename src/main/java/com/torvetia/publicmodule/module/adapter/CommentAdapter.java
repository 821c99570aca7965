/*
 * List adapter that renders each Comment as one styled line: the author's name, an optional "回复"
 * plus the replied-to name, a colon and the body. getView builds that text and marks the name
 * prefix in one of two ways. It uses UserNameClickSpan objects when configure has set mode 1 and
 * clickable true, and a single color span otherwise. The result then passes through EmojiHelper
 * (only on a match) and EmoticonSpanUtils before reaching the MTextView. configure's settings are
 * read at bind time, and spanType from the constructor goes into every click span.
 */
package com.torvetia.publicmodule.module.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.Comment;
import com.torvetia.publicmodule.module.helper.UserNameClickSpan;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class CommentAdapter extends BaseListAdapter<Comment> {
    private SpanClickListener spanListener;
    private int mode = 0;  // 0:不可点击  1:可点击 对方和自己的昵称
    /**
     * Only together with mode == 1 does this turn the names into UserNameClickSpan links; any
     * other combination just colors them.
     */
    private boolean clickable = false;
    private String contextName;
    /**
     * Passed unchanged to every UserNameClickSpan this adapter creates.
     */
    private int spanType;

    public interface SpanClickListener {
    }

    public CommentAdapter(Context context, int spanType) {
        super(context);
        this.spanType = spanType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (null == convertView) {
            holder = new CommentViewHolder();
            // Inflated with a null parent, so the root element's layout_ attributes are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_comment, null);
            holder.contentView = (MTextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
            holder.contentView.setTag(R.id.tv_content, position);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        Comment comment = getItem(position);
        SpannableString commentSpan;
        // Author info for the click span. The reply target built below copies the same
        // comment.type into its own type.
        UserInfo userInfo = new UserInfo();
        userInfo.user_id = comment.user_id;
        userInfo.username = comment.user_name;
        userInfo.type = comment.type;

        // Plain comment: with user_name "Ann" the text is "Ann: hi" and the span runs from 0 to
        // 3+1=4, covering "Ann:" including the colon. user_name must be non-null, since its
        // length() sets the span end.
        if (TextUtils.isEmpty(comment.to_user_name)) {//不是回复人
            commentSpan = EmoticonSpanUtils.fromText(context, comment.user_name + ": " + comment.comment_content, holder.contentView.getTextSize());
            if (mode == 1 && clickable) {
                //点击昵称事件
                commentSpan.setSpan(new UserNameClickSpan(context, userInfo, spanType), 0, comment.user_name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                commentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_28d19d)), 0, comment.user_name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            UserInfo toUserInfo = new UserInfo();
            toUserInfo.user_id = comment.to_user_id;
            toUserInfo.username = comment.to_user_name;
            toUserInfo.type = comment.type;
            // Reply text is "name回复toName: body". Span offsets are taken from the raw string
            // lengths, counting 回复 as two characters.
            commentSpan = EmoticonSpanUtils.fromText(context, comment.user_name + "回复" + comment.to_user_name + ": " + comment.comment_content, holder.contentView.getTextSize());
            if (mode == 1 && clickable) {
                commentSpan.setSpan(new UserNameClickSpan(context, userInfo, spanType), 0, comment.user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Worked example: user_name "Ann" (3) and to_user_name "Bo" (2) give "Ann回复Bo:
                // hi". The author span is 0..3 ("Ann"), while this one starts at 3+2=5 and ends at
                // 3+2+3=8, covering "Bo:" and leaving 回复 unlinked.
                commentSpan.setSpan(new UserNameClickSpan(context, toUserInfo, spanType), comment.user_name.length() + 2, comment.user_name.length() + comment.to_user_name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The non-clickable reply colors a single range, 0 to 3+2+3=8 in the same example,
                // i.e. "Ann回复Bo:" including the reply word.
                commentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_28d19d)), 0, comment.user_name.length() + comment.to_user_name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.contentView.setLineSpacingDP(6);

        float size = holder.contentView.getTextSize();
        // Works on a copy. When no emoji matches, text stays that copy and only the emoticon pass
        // below applies.
        SpannableString newSpannable = new SpannableString(commentSpan);
        Spanned text = newSpannable;
        EmojiHelper emojiHelper = EmojiHelper.getInstance();
        if (emojiHelper.hasMatch(newSpannable)) {
            text = emojiHelper.convert(context, holder.contentView, newSpannable, R.color.color_28d19d);
        }
        // Second emoticon pass at the view's text size, over the emoji-converted text when there
        // was a match.
        CharSequence spannable = EmoticonSpanUtils.fromSpanned(context, text, size);

        // Falls back to an empty string when fromSpanned returns null.
        holder.contentView.setMText(spannable == null ? "" : spannable);

        // Padding is set in both branches because a recycled row can move between last and
        // non-last positions. setPadding takes pixels, so the 16 gap under non-last rows is not
        // scaled by screen density.
        if (position == getCount() - 1) {
            holder.contentView.setPadding(0, 0, 0, 0);
        } else {
            holder.contentView.setPadding(0, 0, 0, 16);
        }

        return convertView;
    }

    // 设置点击事件
    public void configure(int mode, boolean clickable, String contextName, SpanClickListener spanListener) {
        // Only stores the values. Rows already on screen keep their old spans until getView binds
        // them again.
        this.spanListener = spanListener;
        this.mode = mode;
        this.clickable = clickable;
        this.contextName = contextName;
    }

    private class CommentViewHolder {
        MTextView contentView;
    }

}
