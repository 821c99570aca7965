/*
 * An options menu on a user's home page: edit remark name, toggle special care, delete.
 * newInstance stores the user, context, care state and listener in static fields, then returns a
 * new fragment. The view labels the care button from that state. A tap on remark opens the remark
 * screen itself, while care and delete are forwarded to the listener; every handled tap closes the
 * menu.
 */
package com.torvetia.publicmodule.diary.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.act.SetFriendRemarkAct;

import net.torritra.wisdomtree.net.bean.UserInfo;

public class HomePageMoreOption extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView remarkView;
    private TextView careView;
    private TextView deleteView;
    private static UserInfo user;
    private static Context context;
    private static HomePageOptionListener listener;
    private static HomePageMoreOption instance = new HomePageMoreOption();
    private static int careState;

    /**
     * The values go into static fields shared by every instance, so a later call replaces them for
     * any menu that is already open. A new fragment is returned, not the static instance.
     */
    public static HomePageMoreOption newInstance(Context context, UserInfo user, int careState, HomePageOptionListener listener) {
        HomePageMoreOption.context = context;
        HomePageMoreOption.listener = listener;
        HomePageMoreOption.user = user;
        HomePageMoreOption.careState = careState;
        return new HomePageMoreOption();
    }

    public interface HomePageOptionListener {

        /**
         * 特别关心
         */
        void onCareClicked();

        /**
         * 删除
         */
        void onDeleteClicked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_homepage_more_option, null);
            remarkView = (TextView) rootView.findViewById(R.id.tv_remark);
            careView = (TextView) rootView.findViewById(R.id.tv_care);
            deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
            // 设置点击事件监听器
            remarkView.setOnClickListener(this);
            careView.setOnClickListener(this);
            deleteView.setOnClickListener(this);

            // A care state of 0 shows the "mark" label; any other value, such as 1, shows the
            // "cancel" label.
            if(careState == 0) {
                careView.setText("特别关心");
            } else {
                careView.setText("取消特别关心");
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Without a user or a listener the menu only closes, so the branches below can dereference
        // both.
        if (user == null || listener == null) {
            dismiss();
            return;
        }
        int vId = v.getId();
        if (vId == R.id.tv_remark) {

            // 跳转到备注名设置界面

            Intent intent = new Intent(getActivity(), SetFriendRemarkAct.class);
            intent.putExtra("to_user_id", user.user_id);
            intent.putExtra("nick_name", user.getNickname());
            startActivity(intent);
            dismiss();
        } else if (vId == R.id.tv_care) {
            // Care and delete only notify the listener; the listener does the actual work.
            listener.onCareClicked();
            dismiss();
        } else if (vId == R.id.tv_delete) {
            listener.onDeleteClicked();
            dismiss();
        }
    }

}
