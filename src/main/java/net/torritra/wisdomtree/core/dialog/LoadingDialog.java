package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.wisdomtree.core.R;

/**
 * 网络请求时显示的加载框。
 */
public class LoadingDialog extends DialogFragment {
    private DialogInterface.OnCancelListener cancelListener;
    private boolean dialogCancelable = true;

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    /**
     * 返回键取消时回调 cancelListener
     */
    public static LoadingDialog newInstance(DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    public static LoadingDialog getInstance() {
        return newInstance();
    }

    @Override
    public void setDialogCancelable(boolean cancelable) {
        this.dialogCancelable = cancelable;
        super.setDialogCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.loading_style);
        setCancelable(dialogCancelable);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading_core, container, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public void safeShow(FragmentManager manager, String tag) {
        showDialog(manager, tag);
    }

    public void showLoading(FragmentManager manager, String tag) {
        showDialog(manager, tag);
    }

    public void safeDismiss() {
        dismissDialog();
    }

    public void dismissLoading() {
        dismissDialog();
    }
}
