package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.CircleTopicSpan;

/**
 * 圈子文章正文前面的话题（如 #晒娃#）做成可点击的高亮，点击进入话题圈。
 */
public class TopicSpanHelper {
    private static TopicSpanHelper instance = new TopicSpanHelper();

    public static TopicSpanHelper getInstance() {
        return instance;
    }

    /**
     * @param builder 话题在前、正文在后拼好的文字
     */
    public Spanned buildTopicSpan(Context context, SpannableStringBuilder builder, CircleV7Article article) {
        if (article == null || article.topicCircleVo == null || TextUtils.isEmpty(article.topicCircleVo.topic)) {
            return builder;
        }
        String topic = article.topicCircleVo.topic;
        if (builder.toString().startsWith(topic)) {
            builder.setSpan(new CircleTopicSpan(context, article, R.color.color_28d19d), 0, topic.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
