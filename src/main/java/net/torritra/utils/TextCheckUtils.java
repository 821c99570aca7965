package net.torritra.utils;

/**
 * 输入校验与卡号、手机号显示。
 */
public class TextCheckUtils {

    public static boolean isMobileNumber(String s) {
        return s != null && s.matches("^1\\d{10}$");
    }

    public static boolean isChineseOnly(String s) {
        return s != null && s.matches("^[\\u4E00-\\u9FA5]+$");
    }

    public static boolean isPostalCode(String s) {
        return s != null && s.matches("^\\d{6}$");
    }

    /** 每四位一组，组间一个空格 */
    public static String groupByFour(String s) {
        if (s == null) {
            return "";
        }
        String v = s.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(v.charAt(i));
        }
        return sb.toString();
    }

    /** 银行卡号每四位一组，组间两个空格 */
    public static String groupByFourSpaced(String s) {
        return groupByFour(s).replace(" ", "  ");
    }

    /** 手机号中间四位打码：138****1234 */
    public static String maskMiddle(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
