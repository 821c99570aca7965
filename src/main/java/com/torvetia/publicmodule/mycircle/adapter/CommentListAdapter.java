/*
 * Renders a flat list of circle comments as single styled text rows. The caller supplies the list
 * through setComments and must then refresh the list, because the setter only swaps the reference
 * and notifies nothing. Each row fills an HTML string resource with the sender, an optional reply
 * target and the content. The result is coloured by EmojiHelper and then passed through
 * EmoticonSpanUtils before it reaches the row's MTextView. Inflated rows are reused through a
 * holder stored as the view's tag.
 */
package com.torvetia.publicmodule.mycircle.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.CircleDetailsRep;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;

public class CommentListAdapter extends BaseAdapter {
    private static final String TAG = CommentListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * redraw without calling setComments again.
     */
    public ArrayList<CircleDetailsRep.Comment> comments;
    private Gson gson;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public void setComments(ArrayList<CircleDetailsRep.Comment> comments) {
        this.comments = comments;
    }

    public CommentListAdapter(Context context) {
        this.context = context;
        gson = new Gson();
    }

    @Override
    public int getCount() {
        return ListUtils.size(comments);
    }

    public CircleDetailsRep.Comment getComment(int position) {
        // Positions at or past the current size yield null instead of throwing, and getView checks
        // for that before binding.
        return position >= ListUtils.size(comments) ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater applies no layout params from the
            // parent to the item's root view.
            convertView = View.inflate(context, R.layout.item_comment_list_v5, null);
            holder = new CommentViewHolder();
            holder.content = (MTextView) convertView.findViewById(R.id.item_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        CircleDetailsRep.Comment comment = getComment(position);

        if (comment != null) {
            String user_name = comment.user_name;
            String to_user_name = comment.to_user_name;
            Spanned spanned = null;
            // With no reply target, the format takes two arguments, sender and content; otherwise
            // a three-argument format puts the addressee between them.
            if (TextUtils.isEmpty(to_user_name)) {
                spanned = Html.fromHtml(String.format(context.getString(R.string.reply_comment_format), user_name, comment.comment_content + ""));
            } else {
                spanned = Html.fromHtml(String.format(context.getString(R.string.reply_comment_format2), user_name, to_user_name, comment.comment_content));
            }

            // Line spacing is reapplied on every bind, recycled rows included, before the text
            // size is read for emoticon scaling.
            holder.content.setLineSpacingDP(10);
            float textHeight = holder.content.getTextSize();
            // Highlight matching parts of the text when the helper recognizes them
            if (EmojiHelper.getInstance().canConvert(spanned)) {
                spanned = EmojiHelper.getInstance().convert(context, holder.content, spanned, R.color.color_28d19d);
            }
            // Emoticon images are scaled to the text size in pixels read above, and a null result
            // is shown as empty text.
            SpannableString spannableString = EmoticonSpanUtils.getEmoticonSpannable(context, spanned, textHeight);
            holder.content.setMText(spannableString == null ? "" : spannableString);
        }
        return convertView;
    }

    private class CommentViewHolder {
        MTextView content;
    }
}
