package net.torritra.wisdomtree.core.dialog;

import android.content.Context;

/**
 * 底部弹出的视频来源选择：拍摄视频、上传本地视频、上传长视频。
 */
public class ChooseVideoDialog extends BottomMenuDialog {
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
    protected String[] items() {
        return new String[]{"拍摄视频", "上传本地视频", "上传长视频"};
    }

    @Override
    protected void onItem(int index) {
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
