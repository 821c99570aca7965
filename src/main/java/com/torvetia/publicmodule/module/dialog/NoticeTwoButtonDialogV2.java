/*
 * Shows a two-button notice from a second layout and passes the user's choice to its own
 * CancelOkCallback. Each show call overwrites the static texts, context and callback, and returns
 * one shared instance that the caller must display. onCreateView inflates with the stored context
 * and reuses an existing view after detaching it. bindViews copies the current texts in on every
 * creation.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;

public class NoticeTwoButtonDialogV2 extends DialogFragment implements
        View.OnClickListener {
    private static Context appContext;
    private View rootView;
    private static String contentText;
    private static String titleText;

    private static String cancelText;

    private static String okText;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView okView;
    private ImageView closeIcon;
    /**
     * Every show call returns this shared instance, so the texts bound are those of the latest
     * call.
     */
    private static NoticeTwoButtonDialogV2 instance=new NoticeTwoButtonDialogV2();
    /**
     * This field is private and nothing in this class assigns it, so it stays false. The cancel
     * label and close icon therefore stay visible.
     */
    private static boolean hideCancel;
    public static NoticeTwoButtonDialogV2 show(Context context, String title, String content,String cancleText,String oktext,
                                               NoticeTwoButtonDialogV2.CancelOkCallback calback
    ){
        appContext=context;
        contentText=content;
        titleText=title;
        cancelText=cancleText;
        okText=oktext;
        callback=calback;

        return instance;
    }




    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation uses the context passed to show rather than the supplied inflater, and
        // attaches to no parent. A kept view is detached from its old parent first, because a view
        // can have only one.
        if (rootView == null) {
            rootView=LayoutInflater.from(appContext).inflate(R.layout.dialog_notice_two_title_dialogv2,null);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        bindViews(rootView);
        return rootView;
    }

    /**
     * 查找控件并添加对应的监听器与数据
     */
    public void bindViews(View view){
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        okView = (TextView) view.findViewById(R.id.tv_ok);
        closeIcon = (ImageView) view.findViewById(R.id.iv_vis);
        titleView.setText(titleText);
        contentView.setText(contentText);
        cancelView.setText(cancelText);
        okView.setText(okText);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        if(hideCancel){
            cancelView.setVisibility(View.GONE);
            closeIcon.setVisibility(View.GONE);
        }

    }
    private static NoticeTwoButtonDialogV2.CancelOkCallback callback;
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The callback runs before the dismiss. dismissAllowingStateLoss still closes the dialog
        // after the host has saved its state.
        if (viewId == R.id.tv_cancle) {
            callback.onCancel();
            this.dismissAllowingStateLoss();
        } else if (viewId == R.id.tv_ok) {
            callback.onOk();
            this.dismissAllowingStateLoss();
        }
    }
    public interface CancelOkCallback {
        void onCancel();
        void onOk();
    }
}
