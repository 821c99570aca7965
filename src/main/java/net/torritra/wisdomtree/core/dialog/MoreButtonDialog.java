/*
 * Three-button dialog that reads its title and content from the fragment arguments and reports the
 * choice as an index through an OnIndexSelectListener. Agree gives 0, disagree gives 1, and cancel
 * reports nothing. The view is inflated once and reused across onCreateView calls. initViews binds
 * the buttons, and onResume writes the texts each time the dialog resumes. Any button click
 * dismisses the dialog before the callback.
 */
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
import net.torritra.wisdomtree.core.callback.OnIndexSelectListener;

/**
 * 有三个按钮点击
 */
public class MoreButtonDialog extends DialogFragment implements
        View.OnClickListener {
    private String title;
    private String content;
    private View rootView;
    private Button agreeButton;  // 是
    private Button disagreeButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView contentView;
    /**
     * Set only through setOnIndexSelectListener and not stored in the arguments.
     */
    private OnIndexSelectListener listener;

    public void setOnIndexSelectListener(OnIndexSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is detached from its old parent before being returned again, because a View
        // can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_more_button, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        Bundle b = getArguments();
        // Without arguments the views are not looked up, the buttons get no click handler, and
        // title and content stay null.
        if (b != null) {
            title = b.getString("title");
            content = b.getString("content");

            titleView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_title);
            contentView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_content);
            agreeButton = (Button) rootView.findViewById(R.id.dialog_agree);
            disagreeButton = (Button) rootView.findViewById(R.id.dialog_disagree);
            cancelButton = (Button) rootView.findViewById(R.id.dialog_cancel);
            agreeButton.setOnClickListener(this);
            disagreeButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty title falls back to the default prompt label; content is set only when
        // it is non-empty, otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("提示");
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the listener runs while the dialog is already closing.
        dismiss();
        // The cancel button and any other view fall through without a callback.
        int id = v.getId();
        // The listener is assigned through setOnIndexSelectListener; nothing is reported when none
        // is set.
        if (id == R.id.dialog_agree) {
            if (listener != null) {
                listener.onIndexSelect(0);
            }
        } else if (id == R.id.dialog_disagree) {
            if (listener != null) {
                listener.onIndexSelect(1);
            }
        } else if (id == R.id.dialog_cancel) {
        }
    }
}
