/*
 * Two-way choice callback, with one method for confirming and one for cancelling.
 */
package net.torritra.wisdomtree.core.callback;

public interface OkCancelListener {
    void ok();

    void cancel();
}
