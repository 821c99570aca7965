package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;

/**
 * 版本更新提示：更新说明、送花提示；强制更新时取消按钮为“退出”。
 */
public class UPVersionDialog extends DialogFragment implements View.OnClickListener {
    private OkCancelListener listener;
    private DialogInterface.OnCancelListener cancelListener;

    public static UPVersionDialog newInstance(String description, String patchUrl, int mandatoryUpgrade,
                                              String flowerTips, OkCancelListener listener) {
        UPVersionDialog dialog = new UPVersionDialog();
        Bundle b = new Bundle();
        b.putString("description", description);
        b.putString("patch_url", patchUrl);
        b.putInt("mandatory", mandatoryUpgrade);
        b.putString("flower_tips", flowerTips);
        dialog.setArguments(b);
        dialog.listener = listener;
        return dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_up_version_core, container, false);
        TextView descView = (TextView) rootView.findViewById(R.id.up_version_desc);
        TextView flowerView = (TextView) rootView.findViewById(R.id.up_version_flower_tips);
        Button okButton = (Button) rootView.findViewById(R.id.up_version_ok);
        Button cancelButton = (Button) rootView.findViewById(R.id.up_version_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        Bundle b = getArguments();
        if (b != null) {
            descView.setText(b.getString("description"));
            String flowerTips = b.getString("flower_tips");
            if (!TextUtils.isEmpty(flowerTips)) {
                flowerView.setVisibility(View.VISIBLE);
                flowerView.setText(flowerTips);
            }
            if (b.getInt("mandatory") == 1) {
                cancelButton.setText("退出");
            }
        }
        return rootView;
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
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.up_version_ok) {
            listener.ok();
        } else {
            listener.cancel();
        }
    }
}
