package net.torritra.utils;

/**
 * 表情符号过滤：输入框和昵称里不允许出现 emoji（代理对字符与常见符号区）。
 */
public class SensitiveTextChecker {

    private static SensitiveTextChecker instance;

    public static synchronized SensitiveTextChecker getInstance() {
        if (instance == null) {
            instance = new SensitiveTextChecker();
        }
        return instance;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3;
    }

    /** 去掉表情后的文本 */
    public String filter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** 是否含有表情 */
    public boolean containsIllegal(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    public boolean isSensitive(String text) {
        return containsIllegal(text);
    }
}
