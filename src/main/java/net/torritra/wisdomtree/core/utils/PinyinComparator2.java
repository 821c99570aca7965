package net.torritra.wisdomtree.core.utils;

import java.util.Comparator;

import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 通讯录联系人按拼音排序：先比首字母（"#" 排在最后），再比全拼。
 */
public class PinyinComparator2 implements Comparator<UserInfo> {

    @Override
    public int compare(UserInfo o1, UserInfo o2) {
        return PinyinComparator.comparePinyin(o1.first_pinyin, o1.name_call_pinyin, o2.first_pinyin,
                o2.name_call_pinyin);
    }
}
