package com.torritra.torvetia.huanxin.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：每个表情在文字里是 "[e_0xx]"，显示时换成同名的 drawable（e_0xx）。
 * 字段名与表情图片名一致，聊天页通过反射按名字取字段值，所以字段不能改名。
 */
public class SmileUtils {

    public static final String e_001 = "[e_001]";
    public static final String e_002 = "[e_002]";
    public static final String e_003 = "[e_003]";
    public static final String e_004 = "[e_004]";
    public static final String e_005 = "[e_005]";
    public static final String e_006 = "[e_006]";
    public static final String e_007 = "[e_007]";
    public static final String e_008 = "[e_008]";
    public static final String e_009 = "[e_009]";
    public static final String e_010 = "[e_010]";
    public static final String e_011 = "[e_011]";
    public static final String e_012 = "[e_012]";
    public static final String e_013 = "[e_013]";
    public static final String e_014 = "[e_014]";
    public static final String e_015 = "[e_015]";
    public static final String e_016 = "[e_016]";
    public static final String e_017 = "[e_017]";
    public static final String e_018 = "[e_018]";
    public static final String e_019 = "[e_019]";
    public static final String e_020 = "[e_020]";
    public static final String e_021 = "[e_021]";
    public static final String e_022 = "[e_022]";
    public static final String e_023 = "[e_023]";
    public static final String e_024 = "[e_024]";
    public static final String e_025 = "[e_025]";
    public static final String e_026 = "[e_026]";
    public static final String e_027 = "[e_027]";
    public static final String e_028 = "[e_028]";
    public static final String e_029 = "[e_029]";
    public static final String e_030 = "[e_030]";
    public static final String e_031 = "[e_031]";
    public static final String e_032 = "[e_032]";
    public static final String e_033 = "[e_033]";
    public static final String e_034 = "[e_034]";
    public static final String e_035 = "[e_035]";
    public static final String e_036 = "[e_036]";
    public static final String e_037 = "[e_037]";
    public static final String e_038 = "[e_038]";
    public static final String e_039 = "[e_039]";
    public static final String e_040 = "[e_040]";
    public static final String e_041 = "[e_041]";
    public static final String e_042 = "[e_042]";
    public static final String e_043 = "[e_043]";
    public static final String e_044 = "[e_044]";
    public static final String e_045 = "[e_045]";
    public static final String e_046 = "[e_046]";
    public static final String e_047 = "[e_047]";
    public static final String e_048 = "[e_048]";
    public static final String e_049 = "[e_049]";
    public static final String e_050 = "[e_050]";
    public static final String e_051 = "[e_051]";
    public static final String e_052 = "[e_052]";
    public static final String e_053 = "[e_053]";
    public static final String e_054 = "[e_054]";
    public static final String e_055 = "[e_055]";
    public static final String e_056 = "[e_056]";
    public static final String e_057 = "[e_057]";
    public static final String e_058 = "[e_058]";
    public static final String e_059 = "[e_059]";
    public static final String e_060 = "[e_060]";
    public static final String e_061 = "[e_061]";
    public static final String e_062 = "[e_062]";
    public static final String e_063 = "[e_063]";
    public static final String e_064 = "[e_064]";
    public static final String e_065 = "[e_065]";
    public static final String e_066 = "[e_066]";
    public static final String e_067 = "[e_067]";
    public static final String e_068 = "[e_068]";
    public static final String e_069 = "[e_069]";
    public static final String e_070 = "[e_070]";
    public static final String e_071 = "[e_071]";

    /** 表情文字 -> drawable 名 */
    private static final Map<String, String> EMOTICONS = new HashMap<String, String>();
    private static final Pattern TOKEN = Pattern.compile("\\[e_\\d{3}\\]");

    static {
        for (Field f : SmileUtils.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && f.getName().startsWith("e_")) {
                try {
                    EMOTICONS.put((String) f.get(null), f.getName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean containsKey(String key) {
        return EMOTICONS.containsKey(key);
    }

    /** 把文字里的表情换成图片 */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            String name = EMOTICONS.get(m.group());
            if (name == null) {
                continue;
            }
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(resId);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            d.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
