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

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.R;

/**
 * 分享面板：微信好友、朋友圈、QQ好友、QQ空间四个平台；
 * 参数 classCircle 为 "1" 时多一个“班级圈”（平台名 ClassCircle）。
 */
public class ShareTetradDialog extends DialogFragment {
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone"};
    private static final String[] NAMES = {"微信好友", "朋友圈", "QQ好友", "QQ空间"};

    private Context context;
    private OnShareListener shareListener;
    private OnPlatformSelectedListener platformListener;

    public ShareTetradDialog() {
    }

    public ShareTetradDialog(Context context, OnShareListener listener) {
        this.context = context;
        this.shareListener = listener;
    }

    public ShareTetradDialog(Context context, OnPlatformSelectedListener listener) {
        this.context = context;
        this.platformListener = listener;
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
        List<String> platforms = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Bundle b = getArguments();
        if (b != null && "1".equals(b.getString("classCircle"))) {
            platforms.add("ClassCircle");
            names.add("班级圈");
        }
        for (int i = 0; i < PLATFORMS.length; i++) {
            platforms.add(PLATFORMS[i]);
            names.add(NAMES[i]);
        }
        for (int i = 0; i < platforms.size(); i++) {
            final String platform = platforms.get(i);
            TextView item = (TextView) inflater.inflate(R.layout.item_bottom_menu_core, itemsLayout, false);
            item.setText(names.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (shareListener != null) {
                        shareListener.onShare(platform);
                    }
                    if (platformListener != null) {
                        platformListener.onPlatformSelected(platform);
                    }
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

    public interface OnShareListener {
        void onShare(String platform);
    }

    public interface OnPlatformSelectedListener {
        void onPlatformSelected(String type);
    }
}
