/*
 * Shows a two-button notice with a title, a body, and labeled cancel and ok actions, and reports
 * the choice to a CancelOkCallback. All state lives in static fields, and both factory methods
 * return one shared instance. Each call therefore overwrites what the previous one set, and the
 * texts of the latest call are the ones bound. The caller displays the returned fragment.
 * onCreateView inflates with the stored context and bindViews copies the static texts into the
 * views.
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

    public class NoticeTwoButtonDialog extends DialogFragment implements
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
     * Built once at class load and returned by every show and showWithoutCancel call.
     */
    private static NoticeTwoButtonDialog instance=new NoticeTwoButtonDialog();
    private static boolean hideCancel;
    /**
     * This stores the arguments in static fields and returns the shared instance without showing
     * it; the caller must show it.
     */
    public static  NoticeTwoButtonDialog show(Context context, String title, String content,String cancleText,String oktext,
                                              CancelOkCallback calback
                                     ){
        appContext=context;
        contentText=content;
        titleText=title;
        cancelText=cancleText;
        okText=oktext;
        callback=calback;

        return instance;
    }

    /**
     * The boolean cancel is stored as hideCancel. When it is true, bindViews hides both the cancel
     * label and the close icon.
     */
    public static  NoticeTwoButtonDialog showWithoutCancel(Context context, String title, String content,String oktext,boolean cancel,
                                              CancelOkCallback calback
    ){
        appContext=context;
        contentText=content;
        titleText=title;
        okText=oktext;
        callback=calback;
        hideCancel=cancel;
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
        // Inflated with the context from the most recent show call rather than the supplied
        // inflater. A view still held (onDestroy lets it go) is reused and detached from any old
        // parent before being returned.
        if (rootView == null) {
            rootView=LayoutInflater.from(appContext).inflate(R.layout.dialog_notice_two_title_dialog,null);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // This runs for a reused view too, so each creation picks up the latest static texts and
        // hideCancel value.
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
    private static CancelOkCallback callback;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance lets go of the views inflated with the closed screen's context, and
        // once the dialog is closed or its screen finishes, the static fields let go of that
        // screen and its callback; a dialog restored with a recreated screen still finds them.
        rootView = null;
        titleView = null;
        contentView = null;
        cancelView = null;
        okView = null;
        closeIcon = null;
        if (isRemoving() || getActivity().isFinishing()) {
            appContext = null;
            callback = null;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each button calls the callback first and then dismisses. dismissAllowingStateLoss closes
        // the dialog even after the host has saved its state.
        if (viewId == R.id.tv_cancle) {
            callback.onCancel();
            this.dismissAllowingStateLoss();
        } else if (viewId == R.id.tv_ok) {
            callback.onOk();
            this.dismissAllowingStateLoss();
        }
    }
    /**
     * Each click on one of the two labels triggers exactly one of these methods.
     */
    public interface CancelOkCallback {
         void onCancel();
         void onOk();
    }
}
