/*
 * Single no-argument callback, invoked when a clear happens; it carries no data.
 */
package net.torritra.wisdomtree.core.callback;

public interface OnClearListener {
    public void onClear();
}
