/*
 * Callback with an ok path that carries a string result, and a cancel path.
 */
package net.torritra.wisdomtree.parent.common.dialog;

public interface OkCancelCallback {
    public void ok(String returnValue);
    public void cancel();
}
