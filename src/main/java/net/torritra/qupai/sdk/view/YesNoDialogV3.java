package net.torritra.qupai.sdk.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

/**
 * 确认/取消对话框
 */
public class YesNoDialogV3 extends DialogFragment {

    public interface OnDialogClickListener {
        void ok();

        void cancel();

        void onDismiss();
    }

    private OnDialogClickListener listener;

    public static YesNoDialogV3 create(String title, String message, String cancelText, String okText,
                                       OnDialogClickListener listener) {
        YesNoDialogV3 dialog = new YesNoDialogV3();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("message", message);
        b.putString("cancel", cancelText);
        b.putString("ok", okText);
        dialog.setArguments(b);
        dialog.listener = listener;
        return dialog;
    }

    public void showDialog(FragmentManager fm, String tag) {
        show(fm, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(b.getString("message"))
                .setPositiveButton(b.getString("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.ok();
                        }
                    }
                })
                .setNegativeButton(b.getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                });
        if (!TextUtils.isEmpty(b.getString("title"))) {
            builder.setTitle(b.getString("title"));
        }
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost the listener given to create (and the
        // caller the choice it asked about), so it closes rather than show buttons that do nothing.
        if (savedInstanceState != null && listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
