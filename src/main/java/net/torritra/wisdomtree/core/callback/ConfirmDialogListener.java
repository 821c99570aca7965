/*
 * Notified when a confirm dialog is shown, and when the user confirms or cancels it.
 */
package net.torritra.wisdomtree.core.callback;

public interface ConfirmDialogListener {

    void onShow();

    void ok();

    void cancel();

}
