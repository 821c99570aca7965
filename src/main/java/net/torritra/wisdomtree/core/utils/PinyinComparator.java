package net.torritra.wisdomtree.core.utils;

import java.util.Comparator;

import net.torritra.wisdomtree.core.bean.RecipeBean;

/**
 * 菜品按拼音排序：先比首字母（"#" 排在最后），再比全拼。
 */
public class PinyinComparator implements Comparator<RecipeBean.Dish> {

    @Override
    public int compare(RecipeBean.Dish o1, RecipeBean.Dish o2) {
        return comparePinyin(o1.first_pinyin, o1.name_call_pinyin, o2.first_pinyin, o2.name_call_pinyin);
    }

    static int comparePinyin(String first1, String pinyin1, String first2, String pinyin2) {
        boolean other1 = first1 == null || "#".equals(first1);
        boolean other2 = first2 == null || "#".equals(first2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        if (!other1) {
            int c = first1.compareTo(first2);
            if (c != 0) {
                return c;
            }
        }
        String p1 = pinyin1 == null ? "" : pinyin1;
        String p2 = pinyin2 == null ? "" : pinyin2;
        return p1.compareToIgnoreCase(p2);
    }
}
