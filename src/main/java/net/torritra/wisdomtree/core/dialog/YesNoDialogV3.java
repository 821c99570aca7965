package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 带右上角关闭按钮的“是/否”对话框；取消按钮文字为空时只显示确定按钮。
 */
public class YesNoDialogV3 extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    private ImageView closeView;

    private YesNoListener yesNoListener;
    private DialogListener dialogListener;
    private DialogCallback dialogCallback;

    public static YesNoDialogV3 newInstance(String title, String content) {
        return create(title, content, "", "", Gravity.CENTER);
    }

    public static YesNoDialogV3 newInstance(String title, String content, int gravity, DialogCallback callback) {
        YesNoDialogV3 dialog = create(title, content, null, null, gravity);
        dialog.dialogCallback = callback;
        return dialog;
    }

    public static YesNoDialogV3 newInstance(String title, String content, String noLabel, String yesLabel,
                                            int gravity, DialogListener listener) {
        YesNoDialogV3 dialog = create(title, content, noLabel, yesLabel, gravity);
        dialog.dialogListener = listener;
        return dialog;
    }

    public static YesNoDialogV3 newInstance(String title, String content, String noLabel, String yesLabel,
                                            int gravity, YesNoListener listener) {
        YesNoDialogV3 dialog = create(title, content, noLabel, yesLabel, gravity);
        dialog.yesNoListener = listener;
        return dialog;
    }

    public static YesNoDialogV3 newInstance(String title, String content, String noLabel, String yesLabel,
                                            YesNoListener listener) {
        return newInstance(title, content, noLabel, yesLabel, Gravity.CENTER, listener);
    }

    private static YesNoDialogV3 create(String title, String content, String noLabel, String yesLabel, int gravity) {
        YesNoDialogV3 dialog = new YesNoDialogV3();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("content", content);
        b.putString("no", noLabel);
        b.putString("yes", yesLabel);
        b.putInt("content_gravity", gravity);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_yes_no_v3, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_title);
        contentView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_content);
        okButton = (Button) rootView.findViewById(R.id.dialog_yes_or_no_ok);
        cancelButton = (Button) rootView.findViewById(R.id.dialog_yes_or_no_cancel);
        closeView = (ImageView) rootView.findViewById(R.id.dialog_yes_or_no_close);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        Bundle b = getArguments();
        if (b == null) {
            return;
        }
        String title = b.getString("title");
        String content = b.getString("content");
        String noLabel = b.getString("no");
        String yesLabel = b.getString("yes");
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setGravity(b.getInt("content_gravity", Gravity.CENTER));
        if (content != null) {
            contentView.setText(content);
        }
        // null 保留布局里的文字，"" 表示不要这个按钮
        if (noLabel != null) {
            if (noLabel.length() == 0) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setText(noLabel);
            }
        }
        if (!TextUtils.isEmpty(yesLabel)) {
            okButton.setText(yesLabel);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 回调前先清掉 onDismiss 的回调，避免点击按钮后再回调一次
        DialogCallback callback = dialogCallback;
        dialogCallback = null;
        dismissAllowingStateLoss();
        if (id == R.id.dialog_yes_or_no_ok) {
            if (yesNoListener != null) {
                yesNoListener.ok();
            }
            if (dialogListener != null) {
                dialogListener.ok();
            }
            if (callback != null) {
                callback.ok();
            }
        } else if (id == R.id.dialog_yes_or_no_cancel) {
            if (yesNoListener != null) {
                yesNoListener.cancel();
            }
            if (dialogListener != null) {
                dialogListener.cancel();
            }
            if (callback != null) {
                callback.cancel();
            }
        } else if (id == R.id.dialog_yes_or_no_close) {
            if (yesNoListener != null) {
                yesNoListener.onClose();
            }
            if (dialogListener != null) {
                dialogListener.onClose();
            }
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    public interface YesNoListener {
        void ok();

        void cancel();

        default void onClose() {
        }

        default void onNeutral() {
        }
    }

    public interface DialogListener {
        void ok();

        void cancel();

        default void onClose() {
        }

        default void onNeutral() {
        }
    }

    public interface DialogCallback {
        void ok();

        void cancel();

        default void onDismiss() {
        }
    }
}
