/*
 * Callback for an action, given either with no data or at a list position.
 */
package net.torritra.wisdomtree.core.callback;

public interface ActionCallback {
    public void onAction();

    public void onActionAt(int position);
}
