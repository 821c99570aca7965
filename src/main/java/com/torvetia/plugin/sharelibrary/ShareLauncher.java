package com.torvetia.plugin.sharelibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 一键分享：收集分享内容，指定平台时直接分享，否则先让用户选择平台
 */
public class ShareLauncher {
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone"};
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间"};

    private String platform;
    private int notificationIcon;
    private String notificationTitle;
    private Platform.ShareParams params;
    private PlatformActionListener callback;

    public void init() {
        params = new Platform.ShareParams();
        platform = null;
        callback = null;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setNotification(int icon, String title) {
        this.notificationIcon = icon;
        this.notificationTitle = title;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImage(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (!TextUtils.isEmpty(platform)) {
            shareTo(platform);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(notificationTitle)
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareTo(PLATFORMS[which]);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel(null, Platform.SHARE);
                        }
                    }
                })
                .show();
    }

    private void shareTo(String name) {
        Platform target = ShareSDK.getPlatform(name);
        if (target == null) {
            if (callback != null) {
                callback.onError(null, Platform.SHARE, new IllegalArgumentException(name));
            }
            return;
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
