/*
 * Shows a one-button message whose title, body and button text travel in the arguments Bundle, and
 * calls an OkCallback when the button is tapped. newInstance builds the arguments and sets the
 * callback. onCreateView inflates once and reuses the view, and bindViews reads the arguments into
 * the views on every creation.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvetia.publicmodule.R;

import net.torritra.wisdomtree.core.dialog.DialogFragment;

public class SingleDialog extends DialogFragment implements View.OnClickListener {
    private String titleText;
    private String contentText;
    private String buttonText;

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;

    private View rootView;

    /**
     * The callback sits in a public field, and only the three texts go into the Bundle.
     */
    public static final SingleDialog newInstance(String title, String content, String btnTxt, SingleDialog.OkCallback back) {
        SingleDialog instance = new SingleDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("btn_text", btnTxt);
        instance.callback = back;
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        // Back or an outside tap dismisses the dialog without calling the callback; only the
        // button reaches it.
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup view = (ViewGroup) rootView.getParent();
            if (view != null) {
                view.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_single, container, false);
        }
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        Bundle args = getArguments();
        // Without arguments, the views are neither looked up nor wired, so the button has no
        // listener and the layout keeps its own texts.
        if (args != null) {
            titleText = args.getString("title");
            contentText = args.getString("content");
            buttonText = args.getString("btn_text");
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            confirmButton = (Button) view.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(this);

            // An empty string keeps the layout's default text. A null from a missing key is not
            // equal to "", so it is set, and TextView shows null as empty.
            if(!TextUtils.equals(titleText,"")) titleView.setText(titleText);
            if(!TextUtils.equals(contentText,"")) contentView.setText(contentText);
            if(!TextUtils.equals(buttonText,"")) confirmButton.setText(buttonText);

        }
    }

    @Override
    public void onClick(View view) {
        // The dialog dismisses before ok runs, and ok is skipped when no callback was set.
        dismiss();
        if (callback != null) {
            callback.ok();
        }
    }

    public SingleDialog.OkCallback callback;

    public interface OkCallback {
        void ok();
    }
}
