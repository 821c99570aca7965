package net.torritra.utils;

import java.net.URLEncoder;

/**
 * 字符串转换：数字解析、URL 编码、手机号整理、性别。
 */
public class StringUtils {

    /** 非数字返回 0 */
    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** 本地发布 id（毫秒时间戳）对应的通知 id */
    public static long toNotificationId(String localId) {
        return toLong(localId);
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** 通讯录里的号码去掉空格、横线和 +86/86 前缀 */
    public static String formatPhoneNumber(String number) {
        if (number == null) {
            return "";
        }
        String n = number.replaceAll("[\\s\\-()]", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("86") && n.length() == 13) {
            n = n.substring(2);
        }
        return n;
    }

    /** "1" 男 -> 1，"2" 女 -> 2，其他 0 */
    public static int toSex(String sex) {
        int v = toInt(sex);
        return v == 1 || v == 2 ? v : 0;
    }
}
