/*
 * A tappable hint overlay that fills the screen. onStart sizes its window to the display, and a
 * tap anywhere on the inflated content closes it.
 */
package com.torvetia.publicmodule.diary.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torvetia.publicmodule.R;

@SuppressLint("ValidFragment")
public class ChoooseBabyHintDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private static Context appContext;

    public ChoooseBabyHintDialog() {
    }


    /**
     * The context is kept in a static field shared by every instance. onStart prefers it over the
     * host activity when it looks up the window service.
     */
    public ChoooseBabyHintDialog(Context appContext) {
        ChoooseBabyHintDialog.appContext = appContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_choose_baby_hint, container, false);
        rootView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.shadow_dialog);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Falls back to the host activity when no context came through the one-argument
        // constructor.
        WindowManager windowManager = (WindowManager) (appContext != null ? appContext : getActivity()).getSystemService(Context.WINDOW_SERVICE);
        //屏幕宽度
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        //屏幕高度
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // onCreateDialog runs before onStart, so getDialog() has a window here. Its layout is set
        // to the full display width and height.
        Window window = getDialog().getWindow();
        window.setLayout(screenWidth, screenHeight); // 设置dialog的宽高
    }

    @Override
    public void onClick(View v) {
        // Allowing state loss means a tap that lands after the host has saved its state still
        // closes the dialog instead of throwing.
        dismissAllowingStateLoss();
    }
}
