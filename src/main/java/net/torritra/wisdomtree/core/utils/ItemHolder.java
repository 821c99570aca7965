/*
 * Plain data holder that pairs an ItemInfo with a label, a count and an index.
 */
package net.torritra.wisdomtree.core.utils;

class ItemHolder {
	public ItemInfo info;
	public String label;
	public int count;
	public int index;
}
