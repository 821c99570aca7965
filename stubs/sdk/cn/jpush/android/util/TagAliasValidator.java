// Stand-in for the JPush SDK (cn.jpush.android.util): checks alias and tags (letters, digits, _ @ ! # $ & * + = . |, and CJK).
package cn.jpush.android.util;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;
import java.util.regex.Pattern;

public class TagAliasValidator {
    private static final Pattern VALID = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    public static boolean isValidTag(String tag) {
        return tag != null && VALID.matcher(tag).matches() && tag.getBytes().length <= 40;
    }

    // "" clears the alias.
    public static int checkAlias(String alias) {
        if (alias.length() == 0) {
            return 0;
        }
        return VALID.matcher(alias).matches() && alias.getBytes().length <= 40 ? 0 : JPushInterface.ErrorCode.INVALID_ALIAS;
    }

    public static int checkTags(Set<String> tags) {
        for (String tag : tags) {
            if (!isValidTag(tag)) {
                return JPushInterface.ErrorCode.INVALID_TAG;
            }
        }
        return 0;
    }
}
