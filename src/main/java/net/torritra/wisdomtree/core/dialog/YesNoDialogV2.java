package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;

/**
 * 新版的“是/否”对话框：先关闭，再回调 ok() 或 cancel()。
 */
public class YesNoDialogV2 extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;

    OkCancelListener listener;
    private DialogInterface.OnCancelListener cancelListener;
    private boolean cancelableOutside = true;

    public static YesNoDialogV2 newInstance(String title, String content, OkCancelListener listener) {
        return newInstance(title, content, "", "", Gravity.CENTER, listener);
    }

    public static YesNoDialogV2 newInstance(String content, OkCancelListener listener) {
        return newInstance(null, content, "", "", Gravity.CENTER, listener);
    }

    public static YesNoDialogV2 newInstance(String title, String content, int gravity, OkCancelListener listener) {
        return newInstance(title, content, "", "", gravity, listener);
    }

    public static YesNoDialogV2 newInstance(String title, String content, String noLabel, String yesLabel) {
        return newInstance(title, content, noLabel, yesLabel, Gravity.CENTER, null);
    }

    public static YesNoDialogV2 newInstance(String title, String content, String noLabel, String yesLabel,
                                            OkCancelListener listener) {
        return newInstance(title, content, noLabel, yesLabel, Gravity.CENTER, listener);
    }

    public static YesNoDialogV2 newInstance(String title, String content, String noLabel, String yesLabel,
                                            int gravity, OkCancelListener listener) {
        return fill(new YesNoDialogV2(), title, content, noLabel, yesLabel, gravity, listener);
    }

    static <T extends YesNoDialogV2> T fill(T dialog, String title, String content, String noLabel, String yesLabel,
                                            int gravity, OkCancelListener listener) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("content", content);
        b.putString("no", noLabel);
        b.putString("yes", yesLabel);
        b.putInt("content_gravity", gravity);
        dialog.setArguments(b);
        dialog.listener = listener;
        return dialog;
    }

    /**
     * @param cancelable 返回键和点外面能否关闭
     */
    public static YesNoDialogV2 newInstance(String title, String content, String noLabel, String yesLabel,
                                            int gravity, boolean cancelable, OkCancelListener listener) {
        YesNoDialogV2 dialog = newInstance(title, content, noLabel, yesLabel, gravity, listener);
        dialog.getArguments().putBoolean("cancelable", cancelable);
        return dialog;
    }

    /**
     * 内容里 [start, end) 这段文字用 color 突出显示（highlight 为 true 时）
     */
    public static YesNoDialogV2 newInstance(String title, String content, boolean highlight, int color, int start,
                                            int end, String noLabel, String yesLabel, int gravity, boolean cancelable,
                                            OkCancelListener listener) {
        YesNoDialogV2 dialog = newInstance(title, content, noLabel, yesLabel, gravity, cancelable, listener);
        Bundle b = dialog.getArguments();
        b.putBoolean("highlight", highlight);
        b.putInt("highlight_color", color);
        b.putInt("highlight_start", start);
        b.putInt("highlight_end", end);
        return dialog;
    }

    public static YesNoDialogV2 newInstanceWithGravity(String title, String content, int gravity,
                                                       OkCancelListener listener) {
        return newInstance(title, content, "", "", gravity, listener);
    }

    public static YesNoDialogV2 newInstanceWithGravity(String title, String content, String noLabel, String yesLabel,
                                                       int gravity, OkCancelListener listener) {
        return newInstance(title, content, noLabel, yesLabel, gravity, listener);
    }

    public static YesNoDialogV2 newInstanceWithListener(String title, String content, OkCancelListener listener) {
        return newInstance(title, content, listener);
    }

    public static YesNoDialogV2 create(String title, String content, String noLabel, String yesLabel,
                                       OkCancelListener listener) {
        return newInstance(title, content, noLabel, yesLabel, listener);
    }

    public void setListener(OkCancelListener listener) {
        this.listener = listener;
    }

    public void setOnDialogListener(OkCancelListener listener) {
        this.listener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        Bundle b = getArguments();
        if (b != null && b.containsKey("cancelable")) {
            setCancelable(b.getBoolean("cancelable"));
            cancelableOutside = b.getBoolean("cancelable");
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_yes_no_v2, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_title);
        contentView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_content);
        okButton = (Button) rootView.findViewById(R.id.dialog_yes_or_no_ok);
        cancelButton = (Button) rootView.findViewById(R.id.dialog_yes_or_no_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Bundle b = getArguments();
        if (b == null) {
            return;
        }
        String title = b.getString("title");
        String content = b.getString("content");
        String noLabel = b.getString("no");
        String yesLabel = b.getString("yes");
        // 标题为空时隐藏标题
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setGravity(b.getInt("content_gravity", Gravity.CENTER));
        if (content != null) {
            int start = b.getInt("highlight_start");
            int end = Math.min(b.getInt("highlight_end"), content.length());
            if (b.getBoolean("highlight") && start >= 0 && start < end) {
                SpannableString span = new SpannableString(content);
                span.setSpan(new ForegroundColorSpan(b.getInt("highlight_color")), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(span);
            } else {
                contentView.setText(content);
            }
        }
        if (!TextUtils.isEmpty(noLabel)) {
            cancelButton.setText(noLabel);
        }
        if (!TextUtils.isEmpty(yesLabel)) {
            okButton.setText(yesLabel);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.id.dialog_yes_or_no_ok) {
            if (listener != null) {
                listener.ok();
            }
        } else if (id == R.id.dialog_yes_or_no_cancel) {
            if (listener != null) {
                listener.cancel();
            }
        }
    }
}
