package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.torritra.wisdomtree.core.callback.PhoneCallSpan;
import net.torritra.wisdomtree.core.callback.UrlSpan;

/**
 * 识别文字里的网址和电话号码：网址点开网页，电话号码点击拨打，都按给定颜色显示。
 */
public class EmojiHelper {
    private static final Pattern URL_PATTERN = Pattern.compile(
            "((https?|ftp)://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern PHONE_PATTERN = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    private static EmojiHelper instance;

    public static EmojiHelper getInstance() {
        if (instance == null) {
            instance = new EmojiHelper();
        }
        return instance;
    }

    /**
     * 文字里有网址或电话号码
     */
    public boolean hasMatch(CharSequence text) {
        return text != null && (URL_PATTERN.matcher(text).find() || PHONE_PATTERN.matcher(text).find());
    }

    public boolean containsEmoji(CharSequence text) {
        return hasMatch(text);
    }

    public boolean hasEmoji(CharSequence text) {
        return hasMatch(text);
    }

    public boolean canConvert(CharSequence text) {
        return hasMatch(text);
    }

    public boolean needsHighlight(CharSequence text) {
        return hasMatch(text);
    }

    /**
     * 给网址和电话号码加上可点击的样式，并让 TextView 能响应点击
     *
     * @param colorRes 颜色资源，0 为默认链接颜色
     */
    public SpannableString highlight(Context context, View textView, CharSequence text, int colorRes) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher urlMatcher = URL_PATTERN.matcher(spannable);
        while (urlMatcher.find()) {
            spannable.setSpan(new UrlSpan(context, urlMatcher.group(), colorRes), urlMatcher.start(),
                    urlMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher phoneMatcher = PHONE_PATTERN.matcher(spannable);
        while (phoneMatcher.find()) {
            if (spannable.getSpans(phoneMatcher.start(), phoneMatcher.end(), UrlSpan.class).length > 0) {
                continue;
            }
            spannable.setSpan(new PhoneCallSpan(context, phoneMatcher.group(), colorRes), phoneMatcher.start(),
                    phoneMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textView instanceof TextView) {
            ((TextView) textView).setMovementMethod(LinkMovementMethod.getInstance());
        }
        return spannable;
    }

    public SpannableString convert(Context context, View textView, CharSequence text, int colorRes) {
        return highlight(context, textView, text, colorRes);
    }

    public SpannableString replaceEmoji(Context context, View textView, CharSequence text, int colorRes) {
        return highlight(context, textView, text, colorRes);
    }

    public SpannableString replaceEmoji(Context context, View textView, CharSequence text) {
        return highlight(context, textView, text, 0);
    }

    public SpannableString parseEmoji(Context context, View textView, CharSequence text) {
        return highlight(context, textView, text, 0);
    }

    public SpannableString convertEmoji(Context context, View textView, CharSequence text) {
        return highlight(context, textView, text, 0);
    }
}
