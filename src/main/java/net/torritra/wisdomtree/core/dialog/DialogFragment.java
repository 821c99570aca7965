package net.torritra.wisdomtree.core.dialog;

import android.support.v4.app.FragmentManager;

/**
 * 应用内对话框的基类：在支持库 DialogFragment 之上加了 showDialog / dismissDialog。
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * 已经添加过的不再重复显示
     */
    public void showDialog(FragmentManager manager, String tag) {
        if (isAdded() || manager == null) {
            return;
        }
        show(manager, tag);
    }

    /**
     * 只关闭已显示的对话框，状态已保存时也可关闭
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
