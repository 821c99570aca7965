package net.torritra.wisdomtree.core.utils;

import net.torritra.utils.PinyinUtils;

/**
 * 汉字转拼音，用于群成员的排序和搜索。
 */
public class CharacterParser {
    private static CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSpelling(String text) {
        return PinyinUtils.toPinyin(text);
    }

    public String toPinyin(String text) {
        return getSpelling(text);
    }
}
