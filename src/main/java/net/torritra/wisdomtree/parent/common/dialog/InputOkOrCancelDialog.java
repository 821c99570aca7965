/*
 * Asks for a phone number with a title and ok and cancel buttons. newInstance stores the title and
 * button texts in arguments under "title", "yes" and "no", and the listener in a field; initViews
 * reads them once on first inflation, and onResume applies the title, falling back to "提示" when it
 * is empty. Ok checks that the input is 11 characters long before dismissing and passing it on,
 * and cancel dismisses and calls cancel. Neither button acts when the listener is null.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class InputOkOrCancelDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    private TextView titleView;

    private Button okButton;

    private Button cancelButton;

    private EditText phoneInput;


    private String title;

    private String okText;

    private String cancelText;

    /**
     * The listener lives only in this field, not in the arguments; ok(String) and cancel() are the
     * calls made on it.
     */
    public OkCancelCallback listener;

    /**
     * The parameter order puts cancelText before okText; okText is stored as "yes" and cancelText
     * as "no".
     */
    public static final InputOkOrCancelDialog newInstance(String title, String cancelText, String okText, OkCancelCallback listener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("yes", okText);
        args.putString("no", cancelText);
        InputOkOrCancelDialog dialog = new InputOkOrCancelDialog();
        dialog.listener = listener;
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 设置 Dialog 的样式
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        // Cancelable, so the back key closes the dialog without calling the listener.
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused rootView is detached from its old parent first, and initViews runs only on the
        // first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_input_ok_or_cancel,
                    container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        Bundle bundle = getArguments();
        // All view lookups and click bindings sit inside this check, so without arguments the
        // buttons get no listeners.
        if (null != bundle) {
            title = bundle.getString("title");
            okText = bundle.getString("yes");
            cancelText = bundle.getString("no");

            titleView = (TextView) view.findViewById(R.id.dialog_yes_or_no_title);
            okButton = (Button) view.findViewById(R.id.dialog_yes_or_no_ok);
            cancelButton = (Button) view.findViewById(R.id.dialog_yes_or_no_cancel);
            phoneInput=(EditText) view.findViewById(R.id.phone_et);

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            // Empty or missing texts keep the labels from the layout.
            if (!TextUtils.isEmpty(cancelText))
                cancelButton.setText(cancelText);

            if (!TextUtils.isEmpty(okText))
                okButton.setText(okText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is reapplied each time the dialog comes back.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        else
            titleView.setText("提示");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_yes_or_no_ok:
                //confirm code
                if(listener!=null) {
                    String phone = phoneInput.getText().toString();
                    // Empty input shows a toast and keeps the dialog open.
                    if (!TextUtils.isEmpty(phone)) {

                        // Only the length is checked, e.g. a 10-character entry gets the error
                        // toast and any 11 characters pass.
                        if (phone.length() != 11) {
                            ToastUtil2.show(getContext(), R.string.error_phonenumber_input);
                            return;
                        }
                        // Dismiss happens before the callback, and only after validation passes.
                        dismiss();
                        listener.ok(phone);
                    } else {
                        ToastUtil2.show(getContext(), "请输入手机号码");
                    }
                }
                break;
            case R.id.dialog_yes_or_no_cancel:
                if(listener!=null) {
                    // The listener hears cancel only after the dialog is dismissed.
                    dismiss();
                    listener.cancel();
                }
                break;
        }
    }

}
