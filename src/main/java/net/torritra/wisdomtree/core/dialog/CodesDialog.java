package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示一串验证码，要求用户照着输入后再确认。
 */
public class CodesDialog extends YesOrNoEditDialog {

    public static CodesDialog newInstance(String title, String yesLabel, String noLabel, String code,
                                          OnConfirmListener listener) {
        CodesDialog dialog = new CodesDialog();
        Bundle b = args(title, yesLabel, noLabel);
        b.putString("code", code);
        dialog.setArguments(b);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            codeView.setVisibility(View.VISIBLE);
            codeView.setText(b.getString("code"));
            inputView.setHint("请输入上面的验证码");
        }
        return view;
    }
}
