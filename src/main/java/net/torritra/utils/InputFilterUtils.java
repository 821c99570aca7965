package net.torritra.utils;

/**
 * 输入过滤：只保留汉字、字母、数字。
 */
public class InputFilterUtils {

    public static String removeSpecialChars(String input) {
        if (input == null) {
            return "";
        }
        return input.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
    }
}
