package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情编码（如 [微笑]）换成与文字一样大的表情图片，原有的其它样式保留。
 */
public class EmoticonSpanUtils {
    private static final Pattern CODE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,6}\\]");

    public static SpannableString toEmoticonText(Context context, CharSequence text, float size) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = CODE_PATTERN.matcher(spannable);
        int bound = (int) size;
        while (matcher.find()) {
            int resId = EmoticonCodeUtils.getDrawableByCode(matcher.group());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, bound, bound);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString getSpannable(Context context, float size, CharSequence text) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString buildEmoticonSpan(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString buildEmoticonText(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString buildSpanned(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString convert(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString convertCode(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString convertEmoticons(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString convertText(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString convertToSpannable(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString createSpan(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString createSpanned(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString format(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString fromSpanned(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString fromText(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString getEmoticonSpan(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString getEmoticonSpannable(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString parse(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString parseEmoticon(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString parseEmoticons(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString parseText(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString toEmoticonSpan(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }

    public static SpannableString toSpannable(Context context, CharSequence text, float size) {
        return toEmoticonText(context, text, size);
    }
}
