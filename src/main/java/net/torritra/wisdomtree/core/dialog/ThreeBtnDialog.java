package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.ConfirmDialogListener;

/**
 * 三个按钮的对话框：确定 ok()，第三个按钮 onShow()，取消 cancel()。
 */
public class ThreeBtnDialog extends DialogFragment implements View.OnClickListener {
    private ConfirmDialogListener listener;

    public static ThreeBtnDialog newInstance(String title, String content, String cancelLabel, String okLabel,
                                             String thirdLabel, ConfirmDialogListener listener) {
        ThreeBtnDialog dialog = new ThreeBtnDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("content", content);
        b.putString("cancel", cancelLabel);
        b.putString("ok", okLabel);
        b.putString("third", thirdLabel);
        dialog.setArguments(b);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_three_btn_core, container, false);
        TextView titleView = (TextView) rootView.findViewById(R.id.three_btn_title);
        TextView contentView = (TextView) rootView.findViewById(R.id.three_btn_content);
        Button okButton = (Button) rootView.findViewById(R.id.three_btn_ok);
        Button thirdButton = (Button) rootView.findViewById(R.id.three_btn_third);
        Button cancelButton = (Button) rootView.findViewById(R.id.three_btn_cancel);
        okButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        Bundle b = getArguments();
        if (b != null) {
            String title = b.getString("title");
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            contentView.setText(b.getString("content"));
            okButton.setText(b.getString("ok"));
            thirdButton.setText(b.getString("third"));
            cancelButton.setText(b.getString("cancel"));
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.three_btn_ok) {
            listener.ok();
        } else if (id == R.id.three_btn_third) {
            listener.onShow();
        } else {
            listener.cancel();
        }
    }
}
