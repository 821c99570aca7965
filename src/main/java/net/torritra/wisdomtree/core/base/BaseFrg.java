/*
 * Fragment counterpart of the activity base. It keeps one loadingDialog for the post-style loading
 * indicator and otherwise defers to the shared fragment base. onStart and onStop only call through
 * to the superclass.
 */
package net.torritra.wisdomtree.core.base;

import net.torritra.wisdomtree.core.dialog.LoadingDialog;

public abstract class BaseFrg extends net.torritra.utils.base.BaseFrg {
    private LoadingDialog loadingDialog;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showLoadingFrame(int viewId) {
        // Any earlier dialog is dismissed and dropped before a new one is shown.
        // LOADING_NAVBAR_BELOW is ignored, and other ids go to the superclass.
        if (viewId == LOADING_FRAME_POST) {
            try {
                if (null != loadingDialog) {
                    loadingDialog.safeDismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = LoadingDialog.newInstance();
            // getFragmentManager is the manager hosting this fragment, not its child manager.
            loadingDialog.safeShow(getFragmentManager(), "loading");
        } else if (viewId != LOADING_NAVBAR_BELOW) {
            super.showLoadingFrame(viewId);
        }
    }

    @Override
    public void dismissLoadingFrame() {
        // The dialog is dismissed only when loadingData is false and the dialog is currently
        // added.
        if (loadingData) {
            super.dismissLoadingFrame();
        } else {
            try {
                if (null != loadingDialog && loadingDialog.isAdded()) {
                    loadingDialog.safeDismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
