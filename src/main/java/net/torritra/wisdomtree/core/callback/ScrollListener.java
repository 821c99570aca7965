/*
 * Reports a scroll value, and separately an event for scrolling to the top.
 */
package net.torritra.wisdomtree.core.callback;

public interface ScrollListener {
    public void onScrollTo(int scroll);
    
    public void onScrollTop();
}
