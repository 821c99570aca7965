package net.torritra.utils;

import java.util.Collection;

/**
 * 集合长度工具，null 视为空。
 */
public class ListUtils {

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(Collection<?> list) {
        return size(list);
    }

    public static int count(Collection<?> list) {
        return size(list);
    }
}
