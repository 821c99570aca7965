package net.torritra.wisdomtree.core.utils;

/**
 * ItemHolder 里挂的条目信息。
 */
class ItemInfo {
}
