package net.torritra.utils;

/**
 * 与 ListUtils 相同（同一工具的另一个名字）。
 */
public class ListSizeUtils extends ListUtils {
}
