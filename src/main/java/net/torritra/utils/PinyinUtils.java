package net.torritra.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（小写、无空格、无声调），非汉字原样保留。
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private static synchronized Transliterator get() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        return get().transliterate(text).replace(" ", "").toLowerCase(Locale.US);
    }

    public static String getPinyin(String text) {
        return toPinyin(text);
    }
}
