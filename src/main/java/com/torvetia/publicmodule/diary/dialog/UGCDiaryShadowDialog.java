/*
 * An abstract full-screen overlay that shows an avatar, or a default icon when it has no avatar
 * URL. A tap anywhere closes it and opens DiaryFrg through ActivityLauncher. The context captured
 * in onCreateView is what onStart and onClick use later.
 */
package com.torvetia.publicmodule.diary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.Frg.DiaryFrg;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.view.AvatarViewVip;

public abstract class UGCDiaryShadowDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private AvatarViewVip avatarView;
    private String avatarUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here because onStart and onClick use it, and onCreateView runs before either of
        // them.
        context = getActivity();
        rootView = inflater.inflate(R.layout.dialog_like_toast, container, false);
        avatarView = (AvatarViewVip) rootView.findViewById(com.torritra.wisdomtree.R.id.et_v7_pwd);
        // A null or empty URL shows the default icon. Otherwise the loader is given the URL with
        // the same icon as its default.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageResource(R.drawable.ico_dynamic_select);
        } else {
            AvatarLoader.displayAvatar(avatarUrl, avatarView, R.drawable.ico_dynamic_select);
        }
        rootView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.search_theme);
        setCancelable(true);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the dialog window to the full display width and height.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //屏幕宽度
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        //屏幕高度
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        Window window = getDialog().getWindow();
        window.setLayout(screenWidth, screenHeight); // 设置dialog的宽高
    }

    @Override
    public void onClick(View v) {
        // Closes without failing if state has been saved, then opens the diary screen with the
        // captured context.
        dismissAllowingStateLoss();
        ActivityLauncher.startActivity(context, DiaryFrg.class);
    }
}
