package net.torritra.wisdomtree.core.utils;

import java.util.Comparator;

import net.torritra.wisdomtree.net.bean.NameListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 通讯录按拼音排序：先比首字母（"#" 排在最后），再比全拼。
 * 元素可以是联系人 UserInfo，也可以是通讯录分组（按组里的孩子排）。
 */
public class PinyinComparator2 implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        UserInfo u1 = toUser(o1);
        UserInfo u2 = toUser(o2);
        return PinyinComparator.comparePinyin(u1 == null ? null : u1.first_pinyin, u1 == null ? null : u1.name_call_pinyin,
                u2 == null ? null : u2.first_pinyin, u2 == null ? null : u2.name_call_pinyin);
    }

    private static UserInfo toUser(Object o) {
        if (o instanceof NameListResult.Group) {
            return ((NameListResult.Group) o).children;
        }
        return o instanceof UserInfo ? (UserInfo) o : null;
    }
}
