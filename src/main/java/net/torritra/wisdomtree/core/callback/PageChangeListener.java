package net.torritra.wisdomtree.core.callback;

/**
 * onPageStart comes before a page change; onPageSelected gives its index.
 */
public interface PageChangeListener {

    public void onPageStart();

    public void onPageSelected(int position);

}
