/*
 * An action menu for one feed item. newInstance records the context, listener, option type and
 * feed statically, and works out whether the current user posted the feed. onCreate closes the
 * menu when the feed is gone. onCreateView picks which buttons and divider lines to show from the
 * option type and ownership. Each button forwards to the matching listener method, then closes the
 * menu.
 */
package com.torvetia.publicmodule.diary.dialog;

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
import com.torvetia.publicmodule.module.bean.req.rep.Data;

import net.torritra.wisdomtree.core.App;

public class MoreOptionDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView setPrivateView;
    private TextView shareView;
    private TextView deleteView;
    private TextView collectView;
    private TextView reportView;
    private ImageView setPrivateLine;
    private ImageView shareLine;
    private ImageView deleteLine;
    private TextView lineView;
    private ImageView collectLine;
    private static Context context;
    private static OptionListener listener;
    private static MoreOptionDialog instance = new MoreOptionDialog();
    /**
     * -1 until newInstance sets it. Only 1, and 2 for an owner, choose special layouts; every
     * other value uses the default branch.
     */
    private static int optionType = -1;      // 功能操作类别
    private static boolean isOwner;      // 该动态是否是自己的
    private static Data feedData;     // 动态feed数据

    /**
     * The owner flag is true when the feed's sender id equals the logged-in user's id. Like the
     * other values it is static and shared by every instance.
     */
    public static MoreOptionDialog newInstance(Context context, int optionType, Data rowData, OptionListener listener) {
        MoreOptionDialog instance = new MoreOptionDialog();
        MoreOptionDialog.context = context;
        MoreOptionDialog.listener = listener;
        MoreOptionDialog.optionType = optionType;
        if (rowData.from_user.user_id == App.getUserInfo().user_id) {
            MoreOptionDialog.isOwner = true;
        } else {
            MoreOptionDialog.isOwner = false;
        }
        MoreOptionDialog.feedData = rowData;
        return instance;
    }

    public interface OptionListener {

        /**
         * 设置为私密
         */
        void onSetPrivate();

        /**
         * 分享
         */
        void onShare();

        /**
         * 删除
         */
        void onDelete();

        /**
         * 收藏
         */
        void onCollect();

        /**
         * 举报
         */
        void onReport();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system after the process was gone, the menu has lost its static feed,
        // context and listener, so it closes before its view is made.
        if (feedData == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflates through the context stored by newInstance rather than through the supplied
            // inflater.
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_more_option, null);
            setPrivateView = (TextView) rootView.findViewById(R.id.btn_setprivate);
            shareView = (TextView) rootView.findViewById(R.id.btn_share);
            deleteView = (TextView) rootView.findViewById(R.id.btn_delete);
            collectView = (TextView) rootView.findViewById(R.id.btn_collect);
            reportView = (TextView) rootView.findViewById(R.id.btn_report);
            collectLine = (ImageView) rootView.findViewById(R.id.line_collect);
            deleteLine = (ImageView) rootView.findViewById(R.id.line_delete);
            setPrivateLine = (ImageView) rootView.findViewById(R.id.line_setprivate);
            shareLine = (ImageView) rootView.findViewById(R.id.line_share);
            lineView = (TextView) rootView.findViewById(R.id.line);

            // 设置点击事件监听器
            setPrivateView.setOnClickListener(this);
            collectView.setOnClickListener(this);
            reportView.setOnClickListener(this);
            shareView.setOnClickListener(this);
            deleteView.setOnClickListener(this);

            // is_collect 1 shows the "cancel collect" label; any other value shows "collect".
            if (feedData.is_collect == 1) {
                collectView.setText("取消收藏");
            } else {
                collectView.setText("收藏");
            }

            // There are three layouts. Type 1 shows private, share and delete. Type 2 for the
            // owner shows share, collect and delete. Any other case shows share, collect and
            // report. For example, type 2 on someone else's feed falls to the last branch.
            if (optionType == 1) {
                if (feedData.issecret == 1) {
                    // setOnClickListener already made the share button clickable, so turning
                    // clickable off here is what stops taps on it while the feed is secret. The
                    // greyed text and colour show that state.
                    shareView.setClickable(false);
                    shareView.setText("分享（私密状态不可分享）");
                    setPrivateView.setText("设为公开");
                    shareView.setTextColor(context.getResources().getColor(R.color.color_999999));
                } else {
                    shareView.setClickable(true);
                    shareView.setText("分享");
                    setPrivateView.setText("设为私密");
                    shareView.setTextColor(context.getResources().getColor(R.color.color_666666));
                }
                collectView.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                deleteLine.setVisibility(View.GONE);
                collectLine.setVisibility(View.GONE);
            } else if (optionType == 2 && isOwner) {
                setPrivateView.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                setPrivateLine.setVisibility(View.GONE);
                collectLine.setVisibility(View.GONE);
            } else {
                setPrivateView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                setPrivateLine.setVisibility(View.GONE);
                deleteLine.setVisibility(View.GONE);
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

        int vId = v.getId();
        // Each branch relies on newInstance having set the listener. Ids not listed here are
        // ignored and leave the menu open.
        if (vId == R.id.btn_share) {
            listener.onShare();
            dismiss();
        } else if (vId == R.id.btn_collect) {
            listener.onCollect();
            dismiss();
        } else if (vId == R.id.btn_delete) {
            listener.onDelete();
            dismiss();
        } else if (vId == R.id.btn_report) {
            listener.onReport();
            dismiss();
        } else if (vId == R.id.btn_setprivate) {
            listener.onSetPrivate();
            dismiss();
        }
    }

}
