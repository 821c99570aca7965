package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 签到成功的提示：显示本次获得的成长值和积分，点击关闭。
 */
public class SmSiginDialog extends DialogFragment {
    private Context context;
    private int growth;
    private int score;

    public SmSiginDialog() {
    }

    public SmSiginDialog(Context context, int growth, int score) {
        this.context = context;
        this.growth = growth;
        this.score = score;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_like_toast, container, false);
        ((TextView) rootView.findViewById(R.id.dialog_title)).setText("签到成功");
        ((TextView) rootView.findViewById(R.id.dialog_content)).setText("成长值 +" + growth + "    积分 +" + score);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }
}
