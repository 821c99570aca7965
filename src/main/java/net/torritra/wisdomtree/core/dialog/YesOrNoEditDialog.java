package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 带输入框的确认对话框，确定时把输入的文字交给监听。
 */
public class YesOrNoEditDialog extends DialogFragment implements View.OnClickListener {
    protected View rootView;
    protected TextView titleView;
    protected TextView codeView;
    protected EditText inputView;
    private OnEditListener editListener;
    private OnConfirmListener confirmListener;

    public static YesOrNoEditDialog newInstance(String title, String yesLabel, String noLabel,
                                                OnEditListener listener) {
        YesOrNoEditDialog dialog = new YesOrNoEditDialog();
        dialog.setArguments(args(title, yesLabel, noLabel));
        dialog.editListener = listener;
        return dialog;
    }

    protected static Bundle args(String title, String yesLabel, String noLabel) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("yes", yesLabel);
        b.putString("no", noLabel);
        return b;
    }

    protected void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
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
            return rootView;
        }
        rootView = inflater.inflate(R.layout.dialog_yes_or_no_edit_core, container, false);
        titleView = (TextView) rootView.findViewById(R.id.edit_dialog_title);
        codeView = (TextView) rootView.findViewById(R.id.edit_dialog_code);
        inputView = (EditText) rootView.findViewById(R.id.edit_dialog_input);
        Button okButton = (Button) rootView.findViewById(R.id.edit_dialog_ok);
        Button cancelButton = (Button) rootView.findViewById(R.id.edit_dialog_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        Bundle b = getArguments();
        if (b != null) {
            titleView.setText(b.getString("title"));
            if (!TextUtils.isEmpty(b.getString("yes"))) {
                okButton.setText(b.getString("yes"));
            }
            if (!TextUtils.isEmpty(b.getString("no"))) {
                cancelButton.setText(b.getString("no"));
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        if (v.getId() == R.id.edit_dialog_ok) {
            String text = inputView.getText().toString().trim();
            if (editListener != null) {
                editListener.ok(text);
            }
            if (confirmListener != null) {
                confirmListener.ok(text);
            }
        } else {
            if (editListener != null) {
                editListener.cancel();
            }
            if (confirmListener != null) {
                confirmListener.cancel();
            }
        }
    }

    public interface OnEditListener {
        void ok(String data);

        void cancel();
    }

    public interface OnConfirmListener {
        void ok(String result);

        void cancel();
    }
}
