/*
 * Single callback reporting a selection by its int position, the same shape as
 * OnIndexSelectListener.
 */
package net.torritra.wisdomtree.core.callback;

public interface OnSelectListener {
    public void onSelect(int position);
}
