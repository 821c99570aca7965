package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板：微信好友、朋友圈、QQ好友、QQ空间四个平台；
 * 参数 classCircle 为 "1" 时多一个“班级圈”（平台名 ClassCircle）。
 */
public class ShareTetradDialog extends BottomMenuDialog {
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

    private final List<String> platforms = new ArrayList<>();

    @Override
    protected String[] items() {
        List<String> names = new ArrayList<>();
        platforms.clear();
        Bundle b = getArguments();
        if (b != null && "1".equals(b.getString("classCircle"))) {
            platforms.add("ClassCircle");
            names.add("班级圈");
        }
        for (int i = 0; i < PLATFORMS.length; i++) {
            platforms.add(PLATFORMS[i]);
            names.add(NAMES[i]);
        }
        return names.toArray(new String[0]);
    }

    @Override
    protected void onItem(int index) {
        String platform = platforms.get(index);
        if (shareListener != null) {
            shareListener.onShare(platform);
        }
        if (platformListener != null) {
            platformListener.onPlatformSelected(platform);
        }
    }

    public interface OnShareListener {
        void onShare(String platform);
    }

    public interface OnPlatformSelectedListener {
        void onPlatformSelected(String type);
    }
}
