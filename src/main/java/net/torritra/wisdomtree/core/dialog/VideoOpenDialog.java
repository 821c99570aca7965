package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 非会员拍视频前的提示：会员可以拍更长的视频；同意后以普通模式拍摄。
 */
public class VideoOpenDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private VideoOpenListener listener;

    public static VideoOpenDialog newInstance(Context context, VideoOpenListener listener) {
        VideoOpenDialog dialog = new VideoOpenDialog();
        dialog.context = context;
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
        ((TextView) rootView.findViewById(R.id.three_btn_title)).setText("提示");
        ((TextView) rootView.findViewById(R.id.three_btn_content)).setText("开通园中园会员后可以拍摄更长的视频，未开通时只能拍摄短视频。");
        Button agree = (Button) rootView.findViewById(R.id.three_btn_ok);
        Button giveup = (Button) rootView.findViewById(R.id.three_btn_third);
        Button cancel = (Button) rootView.findViewById(R.id.three_btn_cancel);
        agree.setText("拍摄短视频");
        giveup.setText("放弃");
        cancel.setText("取消");
        agree.setOnClickListener(this);
        giveup.setOnClickListener(this);
        cancel.setOnClickListener(this);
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
            listener.onClickAgree();
        } else if (id == R.id.three_btn_third) {
            listener.onClickGiveup();
        } else {
            listener.onClickCancel();
        }
    }

    public interface VideoOpenListener {
        void onClickGiveup();

        void onClickCancel();

        void onClickAgree();
    }
}
