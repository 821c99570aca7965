package com.torvetia.publicmodule.im.sort;

import net.torritra.utils.PinyinUtils;

/**
 * 汉字转拼音，用于联系人按首字母排序和搜索
 */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 整句转小写拼音，非汉字原样保留
     */
    public String toPinyin(String text) {
        return PinyinUtils.toPinyin(text);
    }

    public String getSpelling(String text) {
        return toPinyin(text);
    }
}
