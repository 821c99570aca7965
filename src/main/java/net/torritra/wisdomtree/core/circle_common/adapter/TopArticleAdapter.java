/*
 * Shows each article as a one-line preview: the first line of its text, or the whole text followed
 * by a picture or voice marker, with emoji and emoticons drawn as spans. getView normalizes line
 * breaks, cuts at the first break, then renders the result into a single-line text view.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;

public class TopArticleAdapter extends BaseListAdapter<CircleV7Article> {

    /**
     * Caches the preview text view of a row.
     */
    public class TopArticleViewHolder {
        public View root;
        public MTextView contentText;

        public TopArticleViewHolder(View view) {
            this.root = view;
            contentText = view.findViewById(R.id.tv_top_article);
        }
    }

    public TopArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        TopArticleViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_circle_top_article, null);
            holder = new TopArticleViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (TopArticleViewHolder) contentView.getTag();
        }
        CircleV7Article article = getItem(position);
        // Rows without an article or content are returned unbound.
        if (article != null && article.content != null) {
            // A null text is treated as empty, so only the media marker is shown.
            String content = article.content.text == null ? "" : article.content.text;
            String contentText = "";
            // The marker is "[图片]" for pictures, replaced by "[语音]" when the article also has
            // audio, so audio wins.
            if (article.content.pics != null && ListUtils.size(article.content.pics) > 0) {
                contentText = "[图片]";
            }
            if (article.content.audio != null && !TextUtils.isEmpty(article.content.audio.url)) {
                contentText = "[语音]";
            }
            // Literal backslash-n and backslash-r sequences become real breaks, and carriage
            // returns become newlines.
            content = content.replace("\\n", "\n").replace("\\r", "\r").replace("\r", "\n");

            // only the first line is shown
            int index = content.indexOf("\n");
            // A leading newline would leave an empty first line, so the text is trimmed and the
            // break searched again.
            if (index == 0) {
                content = content.trim();
                index = content.indexOf("\n");
            }

            // When a break remains, only the first line is kept, ended with "。" and a newline, and
            // the marker is dropped. Otherwise the marker is appended, e.g. "Hi\nthere" with
            // pictures gives "Hi。\n" while "Hi" gives "Hi[图片]".
            if (index > 0) {
                content = content.substring(0, index) + "。\n";
            } else {
                content += contentText;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            float size = holder.contentText.getTextSize();
            builder.append(content);
            Spanned span = builder;
            // Emoji parsing runs only when the builder contains emoji; emoticons are converted in
            // every case at the view's text size.
            if (EmojiHelper.getInstance().containsEmoji(builder)) { // 有表情
                span = EmojiHelper.getInstance().parseEmoji(context, holder.contentText, builder);
            }

            holder.contentText.setMText(EmoticonSpanUtils.convert(context, span, size), new MTextView.TextLayoutListener() {
                @Override
                public void onTextLayout(MTextView textView) {

                }
            }, false);
            holder.contentText.setMaxLines(1);
        }
        return contentView;
    }
}
