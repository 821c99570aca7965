/*
 * Callback that the dialogs call after writing the confirmed value into their target view.
 */
package net.torritra.wisdomtree.parent.common.mvp.dialog;

public interface OnConfirmListener {
	void onConfirm();
}
