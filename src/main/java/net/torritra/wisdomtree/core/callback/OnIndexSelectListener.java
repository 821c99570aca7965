/*
 * Single callback reporting the selected index as an int position.
 */
package net.torritra.wisdomtree.core.callback;

public interface OnIndexSelectListener {
    public void onIndexSelect(int position);
}
