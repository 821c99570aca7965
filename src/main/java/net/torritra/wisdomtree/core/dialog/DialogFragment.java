package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * 应用内对话框的基类：在支持库 DialogFragment 之上加了 showDialog / dismissDialog，
 * 并保留子类和调用方使用的缩短方法名 a / b / e / f。
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return a(savedInstanceState);
    }

    /** onCreateDialog */
    public Dialog a(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /** setStyle */
    public void a(int style, int theme) {
        setStyle(style, theme);
    }

    /** setCancelable */
    public void b(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** show */
    public void b(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** dismiss */
    public void e() {
        dismiss();
    }

    /** getDialog */
    public Dialog f() {
        return getDialog();
    }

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
