/*
 * Asks the user for a whole-number amount and reports it through the PayListener given to
 * newInstance, as ok with the parsed sum or as cancel. The content view is inflated once and kept
 * in contentView, so a later onCreateView call detaches and reuses it, field state included. A
 * click on either button dismisses the dialog before the listener runs, and the field is cleared
 * afterwards.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import net.torritra.wisdomtree.core.R;

public class LivePaySumDialog extends DialogFragment implements View.OnClickListener {
    private View contentView;
    private Button okButton;
    private Button cancelButton;
    private EditText moneyEdit;
    /**
     * Held only in this field and not in the arguments, so it is set only when the instance comes
     * from newInstance.
     */
    private PayListener listener;

    public static final LivePaySumDialog newInstance(PayListener listener) {
        LivePaySumDialog dialog = new LivePaySumDialog();
        dialog.listener = listener;
        return dialog;
    }

    public interface PayListener {

        void ok(int sum);

        void cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super.onCreateDialog builds the Dialog, so the untitled
        // up_dialog theme applies to it.
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call may still be attached to its old parent; it is removed
        // because a View can have only one parent at a time.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
                parent.removeView(contentView);
        } else {
            contentView = inflater.inflate(R.layout.layout_live_pay_choice, container, false);
            initViews(contentView);
        }
        return contentView;

    }

    private void initViews(View rootView) {
        moneyEdit = (EditText) rootView.findViewById(R.id.et_money);
        okButton = (Button) rootView.findViewById(R.id.dialog_yes_or_no_ok);
        cancelButton = (Button) rootView.findViewById(R.id.dialog_yes_or_no_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed for any clicked view; a view other than the two buttons only
        // dismisses and clears the field.
        dismiss();
        int id = v.getId();
        if (id == R.id.dialog_yes_or_no_ok) {
            if (listener != null) {
                // an empty field counts as 0
                String text = moneyEdit.getText().toString().trim();
                int sum;
                try {
                    // Surrounding spaces are trimmed first, so "  42 " reports ok(42);
                    // "3000000000" exceeds the int range and goes to the catch.
                    sum = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                } catch (NumberFormatException ex) {
                    // a value that is not a whole number within int range is treated as cancel
                    listener.cancel();
                    sum = 0;
                    // A null text marks the failed parse, so the ok call below is skipped.
                    text = null;
                }
                if (text != null) {
                    listener.ok(sum);
                }
            }
        } else if (id == R.id.dialog_yes_or_no_cancel) {
            if (listener != null) {
                listener.cancel();
            }
        }
        // Runs after the listener, so the next showing of the kept view starts with an empty
        // field.
        moneyEdit.setText("");
    }

}
