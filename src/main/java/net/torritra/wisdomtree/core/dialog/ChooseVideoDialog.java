package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 底部弹出的视频来源选择：拍摄视频、上传本地视频、上传长视频。
 */
public class ChooseVideoDialog extends DialogFragment {
    private Context context;
    private OnChooseVideoListener chooseVideoListener;
    private VideoSourceListener videoSourceListener;

    public ChooseVideoDialog() {
    }

    public ChooseVideoDialog(Context context, OnChooseVideoListener listener) {
        this.context = context;
        this.chooseVideoListener = listener;
    }

    public ChooseVideoDialog(Context context, VideoSourceListener listener) {
        this.context = context;
        this.videoSourceListener = listener;
    }

    @Override
    public Dialog a(Bundle savedInstanceState) {
        a(1, R.style.MyDialogStyleBottom);
        return super.a(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_bottom_menu_core, container, false);
        LinearLayout itemsLayout = (LinearLayout) rootView.findViewById(R.id.menu_items_core);
        String[] items = {"拍摄视频", "上传本地视频", "上传长视频"};
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_bottom_menu_core, itemsLayout, false);
            item.setText(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    onChoose(index);
                }
            });
            itemsLayout.addView(item);
        }
        rootView.findViewById(R.id.menu_cancel_core).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    private void onChoose(int index) {
        if (chooseVideoListener != null) {
            if (index == 0) {
                chooseVideoListener.onRecordVideo();
            } else if (index == 1) {
                chooseVideoListener.onUploadLocalVideo();
            } else {
                chooseVideoListener.onUploadLongVideo();
            }
        }
        if (videoSourceListener != null) {
            if (index == 0) {
                videoSourceListener.onRecordVideo();
            } else if (index == 1) {
                videoSourceListener.onLocalVideo();
            } else {
                videoSourceListener.onLongVideo();
            }
        }
    }

    public interface OnChooseVideoListener {
        void onRecordVideo();

        void onUploadLongVideo();

        void onUploadLocalVideo();
    }

    public interface VideoSourceListener {
        void onLocalVideo();

        void onLongVideo();

        void onRecordVideo();
    }
}
