/*
 * Renders a list of comments, each as one formatted text line. setComments swaps in the list
 * without calling notifyDataSetChanged, so the caller must refresh the list afterwards. getView
 * builds an HTML string from the author, an optional reply target and the content. It turns emoji
 * and emoticons into spans and shows the result in a recycled row whose holder is stored as the
 * view's tag.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import net.torritra.wisdomtree.core.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.bean.CircleV7Article.Comment;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.EmojiHelper;

public class CommentAdapter extends BaseAdapter {
    private final static String TAG = CommentAdapter.class.getSimpleName();
    public ArrayList<Comment> comments;
    private Context context;
    private Gson gson;


    public CommentAdapter(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return ListUtils.size(comments);
    }

    /**
     * Positions at or past the end return null instead of throwing, and getView then leaves that
     * row's text untouched. Negative positions still go to comments.get.
     */
    public Comment getComment(int position) {
        if (position >= ListUtils.size(comments)) {
            return null;
        } else {
            return comments.get(position);
        }
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation happens only when there is no recycled view. The holder caches the text
            // view so later binds skip findViewById.
            convertView = View.inflate(context, R.layout.item_growth_diary_comment_list, null);
            holder = new ViewHolder();
            holder.contentView = convertView.findViewById(R.id.item_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment comment = getComment(position);
        if (comment != null) {

            String replyUserName = comment.author_nick;
            String replerName = comment.to_user_nick;
            Spanned mSpanned = null;
            if (comment.content != null) {
                String type = "";
                // The audio check runs after the picture check, so it wins. For example, a comment
                // with 2 pictures and an audio url ends with type "[语音]".
                if (comment.content.pics != null && ListUtils.size(comment.content.pics) > 0) {
                    type = "[图片]";
                }
                if (comment.content.audio != null && !TextUtils.isEmpty(comment.content.audio.url)) {
                    type = "[语音]";
                }
                // With no reply target, the first format takes author and text; otherwise the
                // second takes author, target and text. The type label is prefixed directly to the
                // text.
                if (TextUtils.isEmpty(replerName)) {
                    mSpanned = Html.fromHtml(String.format(context.getString(R.string.ge_reply_comment_format), replyUserName, type + comment.content.text));
                } else {
                    mSpanned = Html.fromHtml(String.format(context.getString(R.string.ge_reply_comment_format2), replyUserName, replerName, type + comment.content.text));
                }
            }

            // Emoji conversion runs on the spanned text before emoticon parsing, and both work on
            // the same sequence.
            if (EmojiHelper.getInstance().containsEmoji(mSpanned)) {
                mSpanned = EmojiHelper.getInstance().convert(context, holder.contentView, mSpanned, R.color.color_35b78f);
            }
            holder.contentView.setLineSpacingDP(6);
            holder.contentView.setMaxLines(4);
            float textSize = holder.contentView.getTextSize();
            CharSequence charSequence = EmoticonSpanUtils.parseEmoticons(context, mSpanned, textSize);
            // A null parse result is shown as empty text.
            holder.contentView.setMText(charSequence == null ? "" : charSequence);
            // Only the last row drops its bottom padding; the others get 16 px. Padding is set on
            // every bind because rows are recycled.
            if (position == getCount() - 1) {
                holder.contentView.setPadding(0, 0, 0, 0);
            } else {
                holder.contentView.setPadding(0, 0, 0, 16);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        MTextView contentView;
    }

}
